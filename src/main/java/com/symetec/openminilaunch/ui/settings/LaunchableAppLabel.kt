package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.model.LaunchableApp

internal object LaunchableAppLabel : (LaunchableApp) -> String {
    override fun invoke(app: LaunchableApp): String = app.label
}
