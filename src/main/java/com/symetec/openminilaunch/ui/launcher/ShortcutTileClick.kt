/*
 * Decides what a tap on a shortcut tile does, using flags fixed at construction. It reports a
 * paused app, reports an unavailable app, or launches the shortcut through DeviceActions.
 */
package com.symetec.openminilaunch.ui.launcher

import com.symetec.openminilaunch.model.LauncherTarget
import com.symetec.openminilaunch.model.Shortcut
import com.symetec.openminilaunch.platform.DeviceActions

internal class ShortcutTileClick(
    private val appPaused: Boolean,
    private val onPausedApp: (String) -> Unit,
    private val pausedTargetPackage: String?,
    private val appUnavailable: Boolean,
    private val onUnavailableApp: (String) -> Unit,
    private val assignedTarget: LauncherTarget?,
    private val actions: DeviceActions,
    private val shortcut: Shortcut,
    private val assignedTargetKey: String?,
    private val openTodos: () -> Unit,
    private val openDrawer: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        when {
            // A paused app needs pausedTargetPackage to be non-null, and an unavailable app needs
            // assignedTarget to be non-null; otherwise checkNotNull throws IllegalStateException.
            // Paused is checked first, so it wins when both flags are set.
            appPaused -> onPausedApp(checkNotNull(pausedTargetPackage))
            appUnavailable -> onUnavailableApp(checkNotNull(assignedTarget).label)
            else -> actions.launchShortcut(
                shortcut = shortcut,
                targetKey = assignedTargetKey,
                openTodos = openTodos,
                openDrawer = openDrawer,
            )
        }
    }
}
