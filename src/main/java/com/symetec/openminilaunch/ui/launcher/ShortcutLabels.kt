/*
 * Maps each home shortcut slot to what the UI shows for it: a localized name, a numbered slot
 * label and a built-in icon. Each mapping is a `when` over every Shortcut value, so a new enum
 * value needs a string and an icon here.
 */
package com.symetec.openminilaunch.ui.launcher

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material.icons.filled.EditNote
import androidx.compose.material.icons.filled.WbSunny
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.model.Shortcut

/**
 * Resolves through string resources, so it must run inside composition and follows the current
 * locale.
 */
@Composable
fun Shortcut.displayLabel(): String = stringResource(
    when (this) {
        Shortcut.CALL -> R.string.shortcut_call
        Shortcut.MESSENGER -> R.string.shortcut_messenger
        Shortcut.CALENDAR -> R.string.shortcut_calendar
        Shortcut.WEATHER -> R.string.shortcut_weather
        Shortcut.NOTE -> R.string.shortcut_note
        Shortcut.TODO -> R.string.shortcut_todo
    },
)

/**
 * Numbers slots from one. The first enum value passes 1 into the format string, and the third
 * passes 3.
 */
@Composable
fun Shortcut.displaySlotLabel(): String = stringResource(R.string.shortcut_slot, ordinal + 1)

// The icon a slot shows while it keeps its built-in default.
fun Shortcut.defaultIcon(): ImageVector = when (this) {
    Shortcut.CALL -> Icons.Default.Call
    Shortcut.MESSENGER -> Icons.AutoMirrored.Filled.Chat
    Shortcut.CALENDAR -> Icons.Default.CalendarMonth
    Shortcut.WEATHER -> Icons.Default.WbSunny
    Shortcut.NOTE -> Icons.Default.EditNote
    Shortcut.TODO -> Icons.Default.Checklist
}
