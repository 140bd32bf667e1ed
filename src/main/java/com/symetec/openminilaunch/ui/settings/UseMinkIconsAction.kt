/*
 * Zero-argument action that calls useMinkIcons on the held store each time it is invoked.
 */
package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.data.LauncherStore

/**
 * Bound reference to [LauncherStore.useMinkIcons].
 */
internal class UseMinkIconsAction(
    private val store: LauncherStore,
) : () -> Unit {
    override fun invoke() {
        store.useMinkIcons()
    }
}
