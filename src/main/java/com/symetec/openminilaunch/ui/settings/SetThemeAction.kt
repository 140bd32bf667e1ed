/*
 * Function object that forwards the chosen ThemePreference to the wrapped LauncherStore's
 * setTheme, so it can serve as a settings callback.
 */
package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.model.ThemePreference

internal class SetThemeAction(
    private val receiver: LauncherStore,
) : (ThemePreference) -> Unit {
    override fun invoke(theme: ThemePreference) {
        receiver.setTheme(theme)
    }
}
