/*
 * Function object that forwards a non-null ARGB value to LauncherStore.setHomePanelColor.
 */
package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.data.LauncherStore

internal class SetHomePanelColorAction(
    private val receiver: LauncherStore,
) : (Int) -> Unit {
    override fun invoke(argb: Int) {
        receiver.setHomePanelColor(argb)
    }
}
