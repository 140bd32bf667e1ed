package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.data.LauncherStore

internal class AboutSettingsPageAboutSettingsPageClosure1x1x1(private val receiver: LauncherStore) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        (receiver as LauncherStore).setGitHubUpdateChecksEnabled(p1)
    }
}
