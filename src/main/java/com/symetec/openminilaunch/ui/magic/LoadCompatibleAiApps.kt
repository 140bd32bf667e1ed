/*
 * Exposes DeviceActions.compatibleAiApps as a suspend function value taking a CoroutineScope,
 * returning the launchable apps that call lists.
 */
package com.symetec.openminilaunch.ui.magic

import com.symetec.openminilaunch.model.LaunchableApp
import com.symetec.openminilaunch.platform.DeviceActions
import kotlinx.coroutines.CoroutineScope

internal class LoadCompatibleAiApps(
    private val actions: DeviceActions
) : suspend (CoroutineScope) -> List<LaunchableApp> {
    override suspend fun invoke(scope: CoroutineScope): List<LaunchableApp> = actions.compatibleAiApps()
}
