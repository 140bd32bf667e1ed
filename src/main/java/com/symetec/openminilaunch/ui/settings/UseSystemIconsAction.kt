/*
 * Zero-argument action that calls useSystemIcons on the held store each time it is invoked.
 */
package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.data.LauncherStore

/**
 * Bound reference to [LauncherStore.useSystemIcons].
 */
internal class UseSystemIconsAction(
    private val store: LauncherStore,
) : () -> Unit {
    override fun invoke() {
        store.useSystemIcons()
    }
}
