package com.symetec.openminilaunch.ui.magic

import com.symetec.openminilaunch.platform.DeviceActions

internal class MagicBoxMagicBoxDisplayLabelClosure10x2x11x1x1(
    private val actions: DeviceActions
) : (String) -> String {
    override fun invoke(packageName: String): String = actions.appLabel(packageName)
}
