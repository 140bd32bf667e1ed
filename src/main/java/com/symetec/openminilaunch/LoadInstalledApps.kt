package com.symetec.openminilaunch

import kotlinx.coroutines.CoroutineScope

internal class MainActivitySettingsScreenAppsClosure2x1x1(
    private val actions: DeviceActions
) : suspend (CoroutineScope) -> List<LaunchableApp> {
    override suspend fun invoke(scope: CoroutineScope): List<LaunchableApp> =
        actions.installedApps()
}
