/*
 * Launcher app list plus a loaded flag; the defaults are empty and unloaded.
 */
package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.model.LauncherAppTarget

data class LauncherAppListLoadState(
    val apps: List<LauncherAppTarget> = emptyList(),
    val loaded: Boolean = false
)
