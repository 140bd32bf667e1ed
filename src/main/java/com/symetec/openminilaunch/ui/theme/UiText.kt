/*
 * Composable helpers that turn widget grid sizes and social goal durations into localized strings
 * from string resources.
 */
package com.symetec.openminilaunch.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.model.WidgetGridSize

@Composable
fun WidgetGridSize.displayLabel(): String =
    stringResource(R.string.widget_grid_size, columns, rows)

/**
 * Whole hours show as hours and other values as minutes, so 120 gives hours_short with 2, 90 stays
 * minutes_short with 90, and 0 gives hours_short with 0.
 */
@Composable
fun socialGoalLabel(minutes: Int): String = if (minutes == 0) {
    stringResource(R.string.hours_short, 0)
} else if (minutes < 60) {
    stringResource(R.string.minutes_short, minutes)
} else if (minutes % 60 == 0) {
    stringResource(R.string.hours_short, minutes / 60)
} else {
    stringResource(R.string.minutes_short, minutes)
}
