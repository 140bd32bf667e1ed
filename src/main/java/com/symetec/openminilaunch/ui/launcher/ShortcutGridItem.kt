/*
 * Draws one shortcut of a reorderable lazy grid by index. The class holds every dependency a tile
 * needs, so the grid can build one instance and call it for each item. invoke looks up the
 * shortcut and wraps it in a ReorderableItem keyed by the shortcut name. It then builds a
 * ShortcutTile from the same fields plus the item scope, and calls it with the dragging flag.
 */
package com.symetec.openminilaunch.ui.launcher

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.unit.Dp

import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.wellbeing.MinkAppAccessState
import com.symetec.openminilaunch.model.Shortcut
import com.symetec.openminilaunch.platform.DeviceActions

import sh.calvin.reorderable.ReorderableLazyGridState
import sh.calvin.reorderable.ReorderableItem

/**
 * Every constructor argument is passed unchanged to ShortcutTile. items must be the same list the
 * grid indexes, or a lookup by index returns the wrong shortcut.
 */
class ShortcutGridItem(
    private val items: List<Shortcut>,
    private val reorderableState: ReorderableLazyGridState,
    private val store: LauncherStore,
    private val actions: DeviceActions,
    private val appAccessState: MinkAppAccessState,
    private val hapticFeedback: HapticFeedback,
    private val onPausedApp: (String) -> Unit,
    private val onUnavailableApp: (String) -> Unit,
    private val openTodos: () -> Unit,
    private val openDrawer: () -> Unit,
    private val launcherAppsRevision: State<Long>,
    private val launcherShortcutsRevision: State<Long>,
    private val editing: MutableState<Boolean>,
    private val draftOrder: SnapshotStateList<Shortcut>,
    private val shortcutSize: Dp,
    private val dragShadowElevation: Dp,
    private val compact: Boolean,
    private val contentColor: Color,
    private val itemContainerColor: Color,
    private val builtInIconColor: Color,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Throws IndexOutOfBoundsException when index falls outside items, for example index 5 on
        // a four-item list.
        val shortcut = items[index]
        with(scope) {
            // The reorder key is shortcut.name, so reorder tracking relies on distinct names; two
            // shortcuts with the same name would share one key.
            ReorderableItem(
                reorderableState,
                key = shortcut.name,
            ) { isDragging ->
                ShortcutTile(
                    store,
                    shortcut,
                    actions,
                    appAccessState,
                    hapticFeedback,
                    onPausedApp,
                    onUnavailableApp,
                    openTodos,
                    openDrawer,
                    launcherAppsRevision,
                    launcherShortcutsRevision,
                    editing,
                    draftOrder,
                    scope,
                    shortcutSize,
                    dragShadowElevation,
                    compact,
                    contentColor,
                    itemContainerColor,
                    builtInIconColor,
                )(this, isDragging)
            }
        }
    }
}
