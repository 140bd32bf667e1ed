/*
 * No-argument callback that forwards each call to the store's clearSocialApps, so it fits any ()
 * -> Unit slot.
 */
package com.symetec.openminilaunch.ui.wellbeing

import com.symetec.openminilaunch.data.LauncherStore

internal class ClearSocialApps(private val store: LauncherStore) : () -> Unit {
    override fun invoke() {
        store.clearSocialApps()
    }
}
