/*
 * Function object that forwards an ARGB value, or null, to LauncherStore.setAppBackgroundColor.
 */
package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.data.LauncherStore

internal class SetAppBackgroundColorAction(
    private val receiver: LauncherStore,
) : (Int?) -> Unit {
    override fun invoke(argb: Int?) {
        receiver.setAppBackgroundColor(argb)
    }
}
