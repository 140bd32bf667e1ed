package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.data.LauncherStore

import kotlin.jvm.internal.FunctionReferenceImpl

internal class LauncherSettingsPagesAppearanceSettingsPageClosure1x6x1(
    receiver: Any,
) : FunctionReferenceImpl(1, receiver, LauncherStore::class.java, "setAppBackgroundColor", "setAppBackgroundColor(Ljava/lang/Integer;)V", 0),
    Function1<Int?, Unit> {
    override fun invoke(p0: Int?) {
        (this.receiver as LauncherStore).setAppBackgroundColor(p0)
    }
}
