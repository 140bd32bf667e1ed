/*
 * Suspending loader returning installed launchable apps from DeviceActions; its coroutine scope
 * argument goes unused.
 */
package com.symetec.openminilaunch

import kotlinx.coroutines.CoroutineScope

internal class LoadInstalledApps(
    private val actions: DeviceActions
) : suspend (CoroutineScope) -> List<LaunchableApp> {
    override suspend fun invoke(scope: CoroutineScope): List<LaunchableApp> =
        actions.installedApps()
}
