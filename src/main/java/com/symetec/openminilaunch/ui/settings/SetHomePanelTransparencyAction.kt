/*
 * Function object that passes a transparency value unchanged to
 * LauncherStore.setHomePanelTransparency, with no clamping here.
 */
package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.data.LauncherStore

internal class SetHomePanelTransparencyAction(
    private val receiver: LauncherStore,
) : (Float) -> Unit {
    override fun invoke(transparency: Float) {
        receiver.setHomePanelTransparency(transparency)
    }
}
