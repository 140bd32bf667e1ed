/*
 * Picks icon tints from an appearance: when its source is Mink, a stored ARGB colour wins over the
 * automatic tint; otherwise app icons get no tint and built-in icons get the automatic one.
 */
package com.symetec.openminilaunch.ui.components

import androidx.compose.ui.graphics.Color

import com.symetec.openminilaunch.model.IconAppearance
import com.symetec.openminilaunch.model.IconSource

fun IconAppearance.minkAppIconTint(automaticTint: Color?): Color? {
    if (source != IconSource.MINK) return null
    return minkIconColorArgb?.let { Color(it) } ?: automaticTint
}

fun IconAppearance.minkBuiltInIconTint(automaticTint: Color): Color =
    if (source == IconSource.MINK) minkIconColorArgb?.let { Color(it) } ?: automaticTint else automaticTint
