package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.data.LauncherStore

internal class UpdateOpenSoftwareKeyboardOnHomeAction(
    private val receiver: LauncherStore,
) : Function1<Boolean, Unit> {
    override fun invoke(enabled: Boolean) {
        receiver.updateOpenSoftwareKeyboardOnHome(enabled)
    }
}
