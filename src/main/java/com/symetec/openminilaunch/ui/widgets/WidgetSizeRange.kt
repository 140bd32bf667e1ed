/*
 * Turns a widget provider's declared sizes into grid cells on a page four cells wide and at most
 * four tall. The result is a preferred size, a minimum and a maximum. Both bounds are taken around
 * the preferred size, so min ≤ preferred ≤ max on each axis.
 */
package com.symetec.openminilaunch.ui.widgets

import android.appwidget.AppWidgetProviderInfo
import android.os.Build
import com.symetec.openminilaunch.model.WidgetGridSize
import kotlin.math.ceil

// The page is four cells wide; a widget is at most four cells tall.
private const val GRID_COLUMNS = 4
private const val GRID_ROWS = 4

/**
 * isResizable is true when either axis offers more than one size.
 */
data class WidgetSizeRange(val min: WidgetGridSize, val max: WidgetGridSize, val preferred: WidgetGridSize) {
    val isResizable: Boolean get() = min != max
}

// Cells a provider asks for: its target cells (Android 12+), else the classic 70 dp per cell less 30 dp of its sizes.
fun widgetSizeRange(info: AppWidgetProviderInfo, density: Float): WidgetSizeRange {
    // Worked example: 220 px at density 2 is 110 dp; 110 + 30 = 140, and 140 / 70 gives 2 cells.
    // Results outside 1..limit are clamped.
    fun cells(px: Int, limit: Int) = ceil((px / density + 30) / 70).toInt().coerceIn(1, limit)
    // Target cells are used only when both are positive; otherwise the minimum sizes decide.
    val target = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && info.targetCellWidth > 0 && info.targetCellHeight > 0
    val preferred = if (target) {
        WidgetGridSize(info.targetCellWidth.coerceIn(1, GRID_COLUMNS), info.targetCellHeight.coerceIn(1, GRID_ROWS))
    } else {
        WidgetGridSize(cells(info.minWidth, GRID_COLUMNS), cells(info.minHeight, GRID_ROWS))
    }
    // An axis without its resize flag is fixed at the preferred size for both min and max.
    val horizontal = info.resizeMode and AppWidgetProviderInfo.RESIZE_HORIZONTAL != 0
    val vertical = info.resizeMode and AppWidgetProviderInfo.RESIZE_VERTICAL != 0
    // Below Android 12 these are 0, so a resizable axis may grow to the full grid.
    val maxWidth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) info.maxResizeWidth else 0
    val maxHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) info.maxResizeHeight else 0
    val min = WidgetGridSize(
        if (horizontal && info.minResizeWidth > 0) minOf(cells(info.minResizeWidth, GRID_COLUMNS), preferred.columns) else preferred.columns,
        if (vertical && info.minResizeHeight > 0) minOf(cells(info.minResizeHeight, GRID_ROWS), preferred.rows) else preferred.rows
    )
    val max = WidgetGridSize(
        if (!horizontal) preferred.columns else if (maxWidth > 0) maxOf(cells(maxWidth, GRID_COLUMNS), preferred.columns) else GRID_COLUMNS,
        if (!vertical) preferred.rows else if (maxHeight > 0) maxOf(cells(maxHeight, GRID_ROWS), preferred.rows) else GRID_ROWS
    )
    return WidgetSizeRange(min, max, preferred)
}
