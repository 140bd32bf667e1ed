/*
 * Adapts the launcher store's open-keyboard-on-home setter into a Boolean callback, forwarding
 * each value unchanged.
 */
package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.data.LauncherStore

internal class UpdateOpenSoftwareKeyboardOnHomeAction(
    private val receiver: LauncherStore,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        receiver.updateOpenSoftwareKeyboardOnHome(enabled)
    }
}
