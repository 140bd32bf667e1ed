package com.symetec.openminilaunch.ui.apps

import com.symetec.openminilaunch.data.LauncherStore

internal class AllAppsActivityAllAppsScreenClosure2x2x1x2x1x1(
    private val store: LauncherStore,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        store.updateIncludeAppShortcutsInDiscovery(value)
    }
}
