package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.model.LauncherTarget

internal object LauncherTargetSelectionKey : (LauncherTarget) -> String {
    override fun invoke(p1: LauncherTarget): String = p1.selectionKey
}
