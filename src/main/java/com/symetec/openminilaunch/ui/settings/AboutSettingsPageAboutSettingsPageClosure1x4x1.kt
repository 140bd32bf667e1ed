package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.platform.DeviceActions
import kotlin.jvm.internal.AdaptedFunctionReference

internal class AboutSettingsPageAboutSettingsPageClosure1x4x1(receiver: DeviceActions) :
    AdaptedFunctionReference(
        0,
        receiver,
        DeviceActions::class.java,
        "openTermsOfUse",
        "openTermsOfUse()Z",
        8,
    ),
    () -> Unit {
    override fun invoke() {
        (receiver as DeviceActions).openTermsOfUse()
    }
}
