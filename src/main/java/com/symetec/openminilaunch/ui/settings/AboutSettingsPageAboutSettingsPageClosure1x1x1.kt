package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.data.LauncherStore
import kotlin.jvm.internal.FunctionReferenceImpl

internal class AboutSettingsPageAboutSettingsPageClosure1x1x1(receiver: LauncherStore) :
    FunctionReferenceImpl(
        1,
        receiver,
        LauncherStore::class.java,
        "setGitHubUpdateChecksEnabled",
        "setGitHubUpdateChecksEnabled(Z)V",
        0,
    ),
    (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        (receiver as LauncherStore).setGitHubUpdateChecksEnabled(p1)
    }
}
