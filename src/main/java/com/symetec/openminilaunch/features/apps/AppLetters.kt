package com.symetec.openminilaunch.features.apps

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp
import com.symetec.openminilaunch.model.LauncherTarget
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/** The letters of the all-apps arc; M (index 12) sits at its top. */
val ALL_APP_LETTERS: List<Char> = ('A'..'Z').toList()

// The arc is half an ellipse that spans the box's width and rises from its bottom edge.
private fun arcPoint(index: Int, width: Float, height: Float): Offset {
    val angle = PI * index / ALL_APP_LETTERS.lastIndex
    return Offset(
        (width / 2 - width * 0.44f * cos(angle)).toFloat(),
        (height * 0.9f - height * 0.8f * sin(angle)).toFloat(),
    )
}

/** Centre of letter [index] on the arc, in the units of [width] and [height] (dp). */
fun letterArcPosition(index: Int, width: Dp, height: Dp): Offset = arcPoint(index, width.value, height.value)

/** The letter whose place on the arc is nearest to a touch at ([x], [y]) in a box of [width] x [height] pixels. */
fun nearestLetterIndex(x: Float, y: Float, width: Int, height: Int): Int =
    ALL_APP_LETTERS.indices.minBy { (arcPoint(it, width.toFloat(), height.toFloat()) - Offset(x, y)).getDistanceSquared() }

/** The arc letter a target is filed under, or null when its label doesn't start with one. */
fun letterForLauncherTarget(target: LauncherTarget?): Char? =
    target?.label?.trim()?.firstOrNull()?.uppercaseChar()?.takeIf { it in ALL_APP_LETTERS }

fun launcherTargetIndexForLetter(targets: List<LauncherTarget>, letter: Char): Int? =
    targets.indexOfFirst { letterForLauncherTarget(it) == letter }.takeIf { it >= 0 }

/** The carousel opens on its middle target. */
fun initialLauncherTargetsIndex(targets: List<LauncherTarget>): Int = (targets.size - 1).coerceAtLeast(0) / 2
