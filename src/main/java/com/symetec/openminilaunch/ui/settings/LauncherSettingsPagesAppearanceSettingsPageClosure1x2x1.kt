package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.data.LauncherStore

import kotlin.jvm.internal.FunctionReferenceImpl

internal class LauncherSettingsPagesAppearanceSettingsPageClosure1x2x1(
    receiver: Any,
) : FunctionReferenceImpl(1, receiver, LauncherStore::class.java, "updateHideStatusBar", "updateHideStatusBar(Z)V", 0),
    Function1<Boolean, Unit> {
    override fun invoke(p0: Boolean) {
        (this.receiver as LauncherStore).updateHideStatusBar(p0)
    }
}
