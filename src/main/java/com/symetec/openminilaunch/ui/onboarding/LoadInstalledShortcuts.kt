/*
 * Suspending loader over DeviceActions that can be passed wherever a `suspend (CoroutineScope) ->
 * List` is expected; each call returns installedShortcuts' result.
 */
package com.symetec.openminilaunch.ui.onboarding

import com.symetec.openminilaunch.model.LauncherShortcutTarget
import com.symetec.openminilaunch.platform.DeviceActions
import kotlinx.coroutines.CoroutineScope

internal class LoadInstalledShortcuts(
    private val actions: DeviceActions,
) : suspend (CoroutineScope) -> List<LauncherShortcutTarget> {
    override suspend fun invoke(scope: CoroutineScope): List<LauncherShortcutTarget> =
        actions.installedShortcuts()
}
