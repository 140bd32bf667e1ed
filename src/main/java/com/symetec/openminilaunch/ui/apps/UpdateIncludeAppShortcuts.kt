/*
 * Function object that writes the shortcut switch value straight into LauncherStore.
 */
package com.symetec.openminilaunch.ui.apps

import com.symetec.openminilaunch.data.LauncherStore

internal class UpdateIncludeAppShortcuts(
    private val store: LauncherStore,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        store.updateIncludeAppShortcutsInDiscovery(value)
    }
}
