package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.data.LauncherStore

import kotlin.jvm.internal.FunctionReferenceImpl

internal class LauncherSettingsPagesAppearanceSettingsPageClosure1x5x1(
    receiver: Any,
) : FunctionReferenceImpl(1, receiver, LauncherStore::class.java, "setHomePanelTransparency", "setHomePanelTransparency(F)V", 0),
    Function1<Float, Unit> {
    override fun invoke(p0: Float) {
        (this.receiver as LauncherStore).setHomePanelTransparency(p0)
    }
}
