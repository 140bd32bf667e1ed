package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.model.ThemePreference

internal class SetThemeAction(
    private val receiver: Any?,
) : Function1<ThemePreference, Unit> {
    override fun invoke(p0: ThemePreference) {
        (receiver as LauncherStore).setTheme(p0)
    }
}
