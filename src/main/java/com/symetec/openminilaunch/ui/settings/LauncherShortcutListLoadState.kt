package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.model.LauncherShortcutTarget

/**
 * Shortcut catalog for the launcher picker and whether it has finished loading.
 */
data class LauncherShortcutListLoadState(
    val shortcuts: List<LauncherShortcutTarget> = emptyList(),
    val loaded: Boolean = false,
)
