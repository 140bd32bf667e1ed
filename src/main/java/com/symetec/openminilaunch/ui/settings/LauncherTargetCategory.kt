/*
 * Lists the two launcher target categories, apps and shortcuts.
 */
package com.symetec.openminilaunch.ui.settings

internal enum class LauncherTargetCategory {
    APPS,
    SHORTCUTS,
}
