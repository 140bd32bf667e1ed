package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.platform.DeviceActions

internal class OpenTermsOfUseAction(private val receiver: DeviceActions) : () -> Unit {
    override fun invoke() {
        receiver.openTermsOfUse()
    }
}
