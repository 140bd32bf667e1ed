/*
 * Turns a package name into its display label by asking DeviceActions.appLabel.
 */
package com.symetec.openminilaunch.ui.magic

import com.symetec.openminilaunch.platform.DeviceActions

internal class AppDisplayLabel(
    private val actions: DeviceActions
) : (String) -> String {
    override fun invoke(packageName: String): String = actions.appLabel(packageName)
}
