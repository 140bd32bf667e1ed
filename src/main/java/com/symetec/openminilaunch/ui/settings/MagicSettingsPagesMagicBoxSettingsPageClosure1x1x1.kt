package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.data.LauncherStore
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class MagicSettingsPagesMagicBoxSettingsPageClosure1x1x1(
    receiver: Any?,
) : FunctionReferenceImpl(
    1,
    receiver,
    LauncherStore::class.java,
    "updateOpenSoftwareKeyboardOnHome",
    "updateOpenSoftwareKeyboardOnHome(Z)V",
    0,
), Function1<Boolean, Unit> {
    override fun invoke(enabled: Boolean) {
        (receiver as LauncherStore).updateOpenSoftwareKeyboardOnHome(enabled)
    }
}
