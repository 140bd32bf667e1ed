/*
 * Sizing rules that turn available space in dp into layout counts and sizes.
 */
package com.symetec.openminilaunch.ui.launcher

import kotlin.math.min
import kotlin.ranges.coerceAtLeast

internal fun shortcutCellSizeDp(availableWidthDp: Float, availableHeightDp: Float): Float {
    // For example, a width of 200 and a height of 300 give 98 and 72, so the cell size is 72.
    val widthLimited = (availableWidthDp - 4f) / 2f
    val heightLimited = (availableHeightDp - 12f) / 4f
    return min(widthLimited, min(heightLimited, 88f)).coerceAtLeast(36f)
}

internal fun visibleTodoItemsForHeight(availableHeightDp: Float): Int {
    return when {
        availableHeightDp < 240f -> 1
        availableHeightDp < 280f -> 2
        availableHeightDp < 380f -> 3
        availableHeightDp < 450f -> 4
        else -> 5
    }
}
