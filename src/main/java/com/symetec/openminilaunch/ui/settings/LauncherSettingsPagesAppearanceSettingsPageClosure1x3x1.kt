package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.data.LauncherStore

import kotlin.jvm.internal.FunctionReferenceImpl

internal class LauncherSettingsPagesAppearanceSettingsPageClosure1x3x1(
    receiver: Any,
) : FunctionReferenceImpl(1, receiver, LauncherStore::class.java, "updateAlignHomePanelBottom", "updateAlignHomePanelBottom(Z)V", 0),
    Function1<Boolean, Unit> {
    override fun invoke(p0: Boolean) {
        (this.receiver as LauncherStore).updateAlignHomePanelBottom(p0)
    }
}
