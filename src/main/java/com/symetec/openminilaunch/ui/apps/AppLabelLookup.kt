/*
 * Adapts DeviceActions.appLabel into a plain function from package name to label.
 */
package com.symetec.openminilaunch.ui.apps

import com.symetec.openminilaunch.platform.DeviceActions

internal class AppLabelLookup(
    private val actions: DeviceActions,
) : (String) -> String {
    override fun invoke(packageName: String): String {
        return actions.appLabel(packageName)
    }
}
