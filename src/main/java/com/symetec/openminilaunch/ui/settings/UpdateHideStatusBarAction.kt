/*
 * Function object that forwards the hide-status-bar flag to LauncherStore.updateHideStatusBar.
 */
package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.data.LauncherStore

internal class UpdateHideStatusBarAction(
    private val receiver: LauncherStore,
) : (Boolean) -> Unit {
    override fun invoke(hide: Boolean) {
        receiver.updateHideStatusBar(hide)
    }
}
