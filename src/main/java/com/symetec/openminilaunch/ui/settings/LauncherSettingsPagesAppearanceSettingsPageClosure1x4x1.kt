package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.data.LauncherStore

import kotlin.jvm.internal.FunctionReferenceImpl

internal class LauncherSettingsPagesAppearanceSettingsPageClosure1x4x1(
    receiver: Any,
) : FunctionReferenceImpl(1, receiver, LauncherStore::class.java, "setHomePanelColor", "setHomePanelColor(I)V", 0),
    Function1<Int, Unit> {
    override fun invoke(p0: Int) {
        (this.receiver as LauncherStore).setHomePanelColor(p0)
    }
}
