/*
 * Adapts a plain Boolean callback to the store's automatic-sending setting, passing the value
 * through unchanged.
 */
package com.symetec.openminilaunch.ui.onboarding

import com.symetec.openminilaunch.data.LauncherStore

internal class UpdateSendMessagesAutomatically(
    private val receiver: LauncherStore,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        receiver.updateSendMessagesAutomatically(enabled)
    }
}
