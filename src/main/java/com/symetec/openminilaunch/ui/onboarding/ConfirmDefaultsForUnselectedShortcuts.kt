/*
 * Wraps a LauncherStore as a no-argument callback; each invocation confirms system defaults for
 * shortcuts left unselected.
 */
package com.symetec.openminilaunch.ui.onboarding

import com.symetec.openminilaunch.data.LauncherStore

// Bound reference to LauncherStore::confirmSystemDefaultsForUnselectedShortcuts.
internal class ConfirmDefaultsForUnselectedShortcuts(private val receiver: LauncherStore) : () -> Unit {
    override fun invoke() {
        receiver.confirmSystemDefaultsForUnselectedShortcuts()
    }
}
