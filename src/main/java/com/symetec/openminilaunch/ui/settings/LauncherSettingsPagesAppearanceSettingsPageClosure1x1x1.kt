package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.model.ThemePreference

internal class LauncherSettingsPagesAppearanceSettingsPageClosure1x1x1(
    private val receiver: Any?,
) : Function1<ThemePreference, Unit> {
    override fun invoke(p0: ThemePreference) {
        (receiver as LauncherStore).setTheme(p0)
    }
}
