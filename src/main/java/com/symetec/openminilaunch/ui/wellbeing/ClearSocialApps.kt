package com.symetec.openminilaunch.ui.wellbeing

import com.symetec.openminilaunch.data.LauncherStore

internal class SocialAppsDialogSocialAppsDialogClosure2x1x1x2x1x1(private val store: LauncherStore) : Function0<Unit> {
    override fun invoke() {
        store.clearSocialApps()
    }
}
