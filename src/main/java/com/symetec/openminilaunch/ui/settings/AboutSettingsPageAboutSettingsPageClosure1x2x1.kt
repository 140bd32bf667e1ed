package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.platform.DeviceActions
import kotlin.jvm.internal.AdaptedFunctionReference

// Adapts the Boolean-returning DeviceActions::emailSupport to a Unit callback.
internal class AboutSettingsPageAboutSettingsPageClosure1x2x1(receiver: DeviceActions) :
    AdaptedFunctionReference(
        0,
        receiver,
        DeviceActions::class.java,
        "emailSupport",
        "emailSupport()Z",
        8,
    ),
    () -> Unit {
    override fun invoke() {
        (receiver as DeviceActions).emailSupport()
    }
}
