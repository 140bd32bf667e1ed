/*
 * Adapts DeviceActions into a suspending loader of the `(CoroutineScope) -> List` shape; each call
 * returns the list that installedApps produces.
 */
package com.symetec.openminilaunch.ui.onboarding

import com.symetec.openminilaunch.model.LauncherAppTarget
import com.symetec.openminilaunch.platform.DeviceActions
import kotlinx.coroutines.CoroutineScope

internal class LoadInstalledApps(
    private val actions: DeviceActions,
) : suspend (CoroutineScope) -> List<LauncherAppTarget> {
    override suspend fun invoke(scope: CoroutineScope): List<LauncherAppTarget> =
        actions.installedApps()
}
