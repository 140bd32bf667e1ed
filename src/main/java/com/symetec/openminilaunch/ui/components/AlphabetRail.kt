/*
 * Draws a vertical A–Z index rail that reports a letter through onLetterSelected when the user
 * taps a letter or drags along the rail. The composable records the rail height and the tallest
 * letter measured so far, and passes them to visibleAlphabetIndices. That function thins the
 * alphabet to evenly spaced letters that fit, while keeping the current selection on screen. Taps
 * and drags both write the same selectedIndex state, which drives the highlighted letter, the
 * visible subset and a bubble that appears only during a drag.
 */
package com.symetec.openminilaunch.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight

import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.minkWhite
import com.symetec.openminilaunch.ui.theme.rust

import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Pads the measured letter height by 12% to leave slack between letters; a 20px letter counts as
 * 22.4px.
 */
private const val LETTER_HEIGHT_SAFETY_MULTIPLIER = 1.12f

@Composable
fun AlphabetRail(
    onLetterSelected: (Char) -> Unit,
    modifier: Modifier = Modifier,
) {
    val letters = remember { ('A'..'Z').toList() }
    val density = LocalDensity.current
    // Starts at 1 rather than 0 so selectAt never divides by zero before the first layout, and
    // onSizeChanged keeps it at 1 or more.
    var heightPx by remember { mutableIntStateOf(1) }
    // Only ever grows, keeping the tallest height any letter's onSizeChanged has reported. It is 0
    // until a letter is measured, so until then the dp-based minimum decides.
    var measuredLetterHeightPx by remember { mutableIntStateOf(0) }
    var selectedIndex by remember { mutableIntStateOf(0) }
    var isDragging by remember { mutableStateOf(false) }
    // Uses 13dp scaled by the user's font scale, raised to the padded measured height when that is
    // larger. At density 2 and font scale 1 this gives 26px, but a measured 30px letter lifts it
    // to 33.6px.
    val minimumLetterHeightPx = with(density) {
        Dimens.dp13.toPx() * density.fontScale
    }.coerceAtLeast(measuredLetterHeightPx * LETTER_HEIGHT_SAFETY_MULTIPLIER)
    // Selection is a key, so selecting a hidden letter swaps it into the displayed list.
    val visibleIndices = remember(heightPx, minimumLetterHeightPx, selectedIndex) {
        visibleAlphabetIndices(
            letterCount = letters.size,
            availableHeightPx = heightPx,
            minimumLetterHeightPx = minimumLetterHeightPx,
            selectedIndex = selectedIndex,
        )
    }

    // Maps y to a letter by its share of the full alphabet, not of the visible subset. In a 600px
    // rail, y=300 gives index 13 ('N'), and points above or below the rail clamp to A or Z.
    fun selectAt(y: Float) {
        val index = ((y / heightPx) * letters.size).toInt().coerceIn(letters.indices)
        selectedIndex = index
        onLetterSelected(letters[index])
    }

    Box(modifier = modifier.width(Dimens.dp84).fillMaxHeight()) {
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .width(Dimens.dp28)
                .fillMaxHeight()
                .onSizeChanged { heightPx = it.height.coerceAtLeast(1) }
                .clip(RoundedCornerShape(Dimens.dp12))
                .background(MaterialTheme.colorScheme.background.copy(alpha = 0.94f))
                .pointerInput(heightPx) {
                    detectVerticalDragGestures(
                        onDragStart = { offset ->
                            isDragging = true
                            selectAt(offset.y)
                        },
                        onDragEnd = { isDragging = false },
                        onDragCancel = { isDragging = false },
                        onVerticalDrag = { change, _ -> selectAt(change.position.y) },
                    )
                }
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(vertical = Dimens.dp3),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                visibleIndices.forEach { index ->
                    val letter = letters[index]
                    val selected = index == selectedIndex
                    Text(
                        text = letter.toString(),
                        fontSize = Dimens.sp9,
                        fontWeight = FontWeight.Bold,
                        color = if (selected) MaterialTheme.colorScheme.onSurface else rust.copy(alpha = 0.72f),
                        modifier = Modifier
                            .graphicsLayer {
                                // Scaling in the graphics layer changes only drawing, not layout,
                                // so the enlarged selected letter does not push its neighbours.
                                val scale = if (selected) 1.35f else 0.9f
                                scaleX = scale
                                scaleY = scale
                            }
                            .clickable {
                                selectedIndex = index
                                onLetterSelected(letter)
                            }
                            .onSizeChanged { size ->
                                if (size.height > measuredLetterHeightPx) {
                                    measuredLetterHeightPx = size.height
                                }
                            }
                            .padding(horizontal = Dimens.dp6),
                    )
                }
            }
        }

        // Shows the bubble at the rail's left edge only between drag start and drag end or cancel.
        if (isDragging) {
            Surface(
                modifier = Modifier.align(Alignment.CenterStart),
                shape = CircleShape,
                color = rust,
                shadowElevation = Dimens.dp8,
            ) {
                Box(
                    modifier = Modifier.size(Dimens.dp48),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = letters[selectedIndex].toString(),
                        color = minkWhite,
                        fontSize = Dimens.sp22,
                        fontWeight = FontWeight.Black,
                    )
                }
            }
        }
    }
}

// Picks evenly spaced letter indices that fit the height, always keeping the selected one visible.
fun visibleAlphabetIndices(
    letterCount: Int,
    availableHeightPx: Int,
    minimumLetterHeightPx: Float,
    selectedIndex: Int,
): List<Int> {
    if (letterCount <= 0) return emptyList()
    if (letterCount == 1) return listOf(0)
    // Counts how many letters fit, at least 5 (or all of them when there are fewer than 5) and at
    // most letterCount. The minimum height is floored at 1 so the division stays bounded; 400px /
    // 26px gives 15.
    val maxVisible = (availableHeightPx / minimumLetterHeightPx.coerceAtLeast(1f))
        .toInt()
        .coerceIn(minOf(5, letterCount), letterCount)
    if (maxVisible == letterCount) return (0 until letterCount).toList()

    val lastIndex = letterCount - 1
    val selected = mutableListOf<Int>()
    // Spreads the slots evenly from 0 to lastIndex, so the first and last letters are always
    // picked. With 26 letters and 5 slots the indices are 0, 6, 13, 19 and 25, because 6.25 rounds
    // to 6, 12.5 to 13 and 18.75 to 19.
    for (slot in 0 until maxVisible) {
        selected += ((slot.toFloat() * lastIndex) / (maxVisible - 1)).roundToInt()
    }
    val distinct = selected.distinct().toMutableList()
    val selectedVisibleIndex = selectedIndex.coerceIn(0, lastIndex)
    // A selection that is not already shown replaces the nearest interior slot, so A and Z are
    // never dropped. At least three entries are needed for an interior slot to exist. With
    // [0,6,13,19,25] and selection 8, slot 1 becomes 8.
    if (selectedVisibleIndex !in distinct && distinct.size > 2) {
        val nearestReplaceableSlot = (1 until distinct.lastIndex).minBy { slot ->
            abs(distinct[slot] - selectedVisibleIndex)
        }
        distinct[nearestReplaceableSlot] = selectedVisibleIndex
    }
    // Sorted ascending so the column draws letters top to bottom in alphabet order.
    return distinct.distinct().sorted()
}
