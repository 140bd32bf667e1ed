package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.platform.DeviceActions

internal class AboutSettingsPageAboutSettingsPageClosure1x3x1(private val receiver: DeviceActions) : () -> Unit {
    override fun invoke() {
        (receiver as DeviceActions).openPrivacyPolicy()
    }
}
