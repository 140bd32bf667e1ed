/*
 * Holds the launchable apps plus a flag set once loading has finished.
 */
package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.model.LaunchableApp

data class AppListLoadState(
    val apps: List<LaunchableApp> = emptyList(),
    val loaded: Boolean = false
)
