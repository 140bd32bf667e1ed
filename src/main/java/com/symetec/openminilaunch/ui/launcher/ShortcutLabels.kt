package com.symetec.openminilaunch.ui.launcher

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.model.Shortcut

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
