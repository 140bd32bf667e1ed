package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.platform.DeviceActions
import kotlin.jvm.internal.AdaptedFunctionReference

internal class AboutSettingsPageAboutSettingsPageClosure1x3x1(receiver: DeviceActions) :
    AdaptedFunctionReference(
        0,
        receiver,
        DeviceActions::class.java,
        "openPrivacyPolicy",
        "openPrivacyPolicy()Z",
        8,
    ),
    () -> Unit {
    override fun invoke() {
        (receiver as DeviceActions).openPrivacyPolicy()
    }
}
