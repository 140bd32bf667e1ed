package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.model.ThemePreference

import kotlin.jvm.internal.FunctionReferenceImpl

internal class LauncherSettingsPagesAppearanceSettingsPageClosure1x1x1(
    receiver: Any,
) : FunctionReferenceImpl(1, receiver, LauncherStore::class.java, "setTheme", "setTheme(Lcom/symetec/openminilaunch/model/ThemePreference;)V", 0),
    Function1<ThemePreference, Unit> {
    override fun invoke(p0: ThemePreference) {
        (this.receiver as LauncherStore).setTheme(p0)
    }
}
