package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.data.LauncherStore

/**
 * Bound reference to [LauncherStore.useMinkIcons].
 */
internal class IconPackAppearanceSettingsIconPackAppearanceSettingsClosure2x1x1(
    private val store: LauncherStore,
) : () -> Unit {
    override fun invoke() {
        store.useMinkIcons()
    }
}
