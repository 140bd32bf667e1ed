package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.platform.DeviceActions

internal class OpenPrivacyPolicyAction(private val receiver: DeviceActions) : () -> Unit {
    override fun invoke() {
        receiver.openPrivacyPolicy()
    }
}
