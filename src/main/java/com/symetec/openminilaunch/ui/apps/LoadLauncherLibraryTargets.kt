/*
 * Wraps one target load as a suspend block that withContext can run. Each call fetches installed
 * apps and shortcuts from DeviceActions, and launcherLibraryTargets combines them with the pinned
 * keys.
 */
package com.symetec.openminilaunch.ui.apps

import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.apps.launcherLibraryTargets
import com.symetec.openminilaunch.model.LauncherTarget
import com.symetec.openminilaunch.platform.DeviceActions
import kotlinx.coroutines.CoroutineScope

internal class LoadLauncherLibraryTargets(
    private val actions: DeviceActions,
    private val alwaysVisibleTargetKeys: List<String>,
    private val store: LauncherStore,
) : suspend (CoroutineScope) -> List<LauncherTarget> {
    override suspend fun invoke(scope: CoroutineScope): List<LauncherTarget> {
        // The shortcut flag is read from the store when the load runs, while the pinned keys are
        // the list captured at construction.
        return launcherLibraryTargets(
            appTargets = actions.installedApps(),
            alwaysVisibleTargetKeys = alwaysVisibleTargetKeys,
            shortcutTargets = actions.installedShortcuts(),
            includeShortcutsInDiscovery = store.includeAppShortcutsInDiscovery,
            resolveTarget = actions::resolveLauncherSelection,
        )
    }
}
