/*
 * Function object that forwards the bottom-alignment flag to
 * LauncherStore.updateAlignHomePanelBottom.
 */
package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.data.LauncherStore

internal class UpdateAlignHomePanelBottomAction(
    private val receiver: LauncherStore,
) : (Boolean) -> Unit {
    override fun invoke(bottom: Boolean) {
        receiver.updateAlignHomePanelBottom(bottom)
    }
}
