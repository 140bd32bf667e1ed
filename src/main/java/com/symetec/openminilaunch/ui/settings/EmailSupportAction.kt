package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.platform.DeviceActions

// Adapts the Boolean-returning DeviceActions::emailSupport to a Unit callback.
internal class EmailSupportAction(private val receiver: DeviceActions) : () -> Unit {
    /**
     * Discards the Boolean from emailSupport so it fits a Unit callback.
     */
    override fun invoke() {
        receiver.emailSupport()
    }
}
