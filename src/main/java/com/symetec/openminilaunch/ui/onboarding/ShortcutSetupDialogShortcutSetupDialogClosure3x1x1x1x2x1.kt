package com.symetec.openminilaunch.ui.onboarding

import com.symetec.openminilaunch.data.LauncherStore
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to LauncherStore::confirmSystemDefaultsForUnselectedShortcuts.
internal class ShortcutSetupDialogShortcutSetupDialogClosure3x1x1x1x2x1(receiver: LauncherStore) :
    FunctionReferenceImpl(
        0,
        receiver,
        LauncherStore::class.java,
        "confirmSystemDefaultsForUnselectedShortcuts",
        "confirmSystemDefaultsForUnselectedShortcuts()V",
        0,
    ),
    () -> Unit {
    override fun invoke() {
        (receiver as LauncherStore)
            .confirmSystemDefaultsForUnselectedShortcuts()
    }
}
