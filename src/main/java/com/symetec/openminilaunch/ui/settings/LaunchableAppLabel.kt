package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.model.LaunchableApp

internal object LaunchableAppLabel : (LaunchableApp) -> String {
    override fun invoke(p1: LaunchableApp): String = p1.label
}
