package com.symetec.openminilaunch.ui.onboarding

import com.symetec.openminilaunch.data.LauncherStore

// Bound reference to LauncherStore::confirmSystemDefaultsForUnselectedShortcuts.
internal class ShortcutSetupDialogShortcutSetupDialogClosure3x1x1x1x2x1(private val receiver: LauncherStore) : () -> Unit {
    override fun invoke() {
        receiver.confirmSystemDefaultsForUnselectedShortcuts()
    }
}
