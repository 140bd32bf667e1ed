package com.symetec.openminilaunch.ui.settings

private enum class LauncherTargetCategory {
    APPS,
    SHORTCUTS,
}
