/*
 * Draws one launcher shortcut tile inside a reorderable lazy grid, switching between a tappable
 * tile and a jiggling drag handle according to the shared editing flag. Each composition reads the
 * stored target for the shortcut and resolves it through DeviceActions, re-resolving whenever the
 * apps or shortcuts revision counters change. The resolved target and the shortcut's own package
 * yield the package, paused and unavailable values that feed the click handler and the paused
 * badge. The store, draft order and editing state are shared with the long-press handler, so a
 * long press can affect every tile. The tile shows either the installed target's icon or the
 * shortcut's built-in vector icon.
 */
package com.symetec.openminilaunch.ui.launcher

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.zIndex
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.wellbeing.MinkAppAccessState
import com.symetec.openminilaunch.model.Shortcut
import com.symetec.openminilaunch.model.configurableShortcuts
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.components.LauncherTargetIcon
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.wellbeing.MinkPausedBadge
import kotlin.ranges.coerceIn
import sh.calvin.reorderable.ReorderableCollectionItemScope

/**
 * Holds everything one tile needs as constructor values, so the grid builds one instance per
 * shortcut and calls it like a composable through invoke with the reorder scope and drag flag.
 */
internal class ShortcutTile(
    private val store: LauncherStore,
    private val shortcut: Shortcut,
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
    private val itemScope: LazyGridItemScope,
    private val shortcutSize: Dp,
    private val dragShadowElevation: Dp,
    private val compact: Boolean,
    private val contentColor: Color,
    private val itemContainerColor: Color,
    private val builtInIconColor: Color
) {

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun invoke(reorderableItemScope: ReorderableCollectionItemScope, isDragging: Boolean) {
        val shortcutTarget = store.shortcutTargets[shortcut]
        val appsRevision = launcherAppsRevision.value
        val shortcutsRevision = launcherShortcutsRevision.value
        // The revision values are keys even though the lambda never reads them, so bumping either
        // counter forces a fresh resolution while the stored target stays the same.
        val target = remember(
            shortcutTarget,
            appsRevision,
            shortcutsRevision
        ) {
            shortcutTarget?.let(actions::resolveLauncherSelection)
        }
        // Only configurable shortcuts with a stored target count as installed; every other tile
        // falls back to the built-in icon branch below.
        val hasInstalledTarget = shortcut in configurableShortcuts && shortcutTarget != null
        val targetPackage = actions.shortcutTargetPackage(shortcut, null)
        val packageName = target?.packageName ?: targetPackage
        // A resolved target decides the paused state by itself; without one, the shortcut's own
        // package is checked, and a null package means not paused.
        val paused = target?.let(appAccessState::isPaused)
            ?: (targetPackage.let { it != null && appAccessState.isPaused(it) })
        val unavailable = target != null && !target.isAvailable
        // The position in the enum fixes the tilt direction and the animation speed, so each
        // shortcut keeps the same jiggle across recompositions.
        val index = Shortcut.entries.indexOf(shortcut)
        val rotation = if (editing.value) {
            val transition = rememberInfiniteTransition(label = "${shortcut.name} jiggle")
            // Neighbouring tiles tilt in opposite directions.
            val leftTilt = if (index % 2 == 0) -1.15f else 1.15f
            val rightTilt = if (index % 2 == 0) 1.15f else -1.15f
            // Swings between the two tilts and back. Tile 0 starts at -1.15 and takes 125 ms per
            // sweep, tile 1 starts at 1.15 and takes 143 ms, and tile 2 takes 161 ms. Staggering
            // the timings this way keeps tiles out of step.
            transition.animateFloat(
                initialValue = leftTilt,
                targetValue = rightTilt,
                animationSpec = infiniteRepeatable(
                    animation = tween(
                        durationMillis = 125 + (index % 3) * 18,
                        easing = LinearEasing
                    ),
                    repeatMode = RepeatMode.Reverse
                ),
                label = "${shortcut.name} rotation"
            ).value
        } else {
            0f
        }
        // The same interaction source is remembered across edit toggles and passed to the drag
        // handle.
        val interactionSource = remember { MutableInteractionSource() }
        // While editing, the whole tile acts as the drag handle and has no click handling; outside
        // editing, only tap and long press are wired.
        val interactionModifier = if (editing.value) {
            with(reorderableItemScope) {
                val dragHaptics = remember(hapticFeedback) {
                    ShortcutTileDragHaptics(hapticFeedback)
                }
                Modifier.draggableHandle(
                    interactionSource = interactionSource,
                    onDragStarted = dragHaptics
                )
            }
        } else {
            val longPress = remember(store) {
                ShortcutTileLongPress(store, draftOrder, editing)
            }
            // Every value the click handler captures is a key, so a new handler is built only when
            // one of them changes.
            val onClick = remember(
                paused,
                onPausedApp,
                packageName,
                unavailable,
                onUnavailableApp,
                target,
                actions,
                shortcut,
                shortcutTarget,
                openTodos,
                openDrawer
            ) {
                ShortcutTileClick(
                    paused,
                    onPausedApp,
                    packageName,
                    unavailable,
                    onUnavailableApp,
                    target,
                    actions,
                    shortcut,
                    shortcutTarget,
                    openTodos,
                    openDrawer
                )
            }
            // Tap goes to the click handler built from the current flags, and long press goes to
            // the handler that holds the store, draft order and editing state.
            Modifier.combinedClickable(onLongClick = longPress, onClick = onClick)
        }
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The layer block is remembered on drag state, rotation and elevation, so it is
            // rebuilt on every frame of the jiggle, while rotation animates.
            val layerBlock = remember(
                isDragging,
                rotation,
                dragShadowElevation
            ) {
                ShortcutTileLayer(isDragging, rotation, dragShadowElevation)
            }
            // animateItem must be called inside the grid item scope, which is why the scope is
            // entered only for this part of the chain.
            Box(
                modifier = with(itemScope) {
                    Modifier
                        .size(shortcutSize)
                        .animateItem()
                }
                    .zIndex(if (isDragging) 4f else 0f)
                    .graphicsLayer(layerBlock)
                    .clip(RoundedCornerShape(if (compact) Dimens.dp14 else Dimens.dp18))
                    .background(
                        if (editing.value) {
                            contentColor.copy(alpha = 0.17f)
                        } else {
                            itemContainerColor
                        }
                    )
                    .then(interactionModifier)
                    .padding(if (hasInstalledTarget) Dimens.dp0 else Dimens.dp6),
                contentAlignment = Alignment.Center
            ) {
                if (hasInstalledTarget) {
                    val installedTarget = checkNotNull(target)
                    LauncherTargetIcon(
                        installedTarget,
                        actions,
                        (shortcutSize * 0.56f).coerceIn(
                            if (compact) Dimens.dp28 else Dimens.dp32,
                            if (compact) Dimens.dp42 else Dimens.dp48
                        ),
                        contentColor,
                        installedTarget.label
                    )
                    if (paused) {
                        // The badge sits centred over the app icon, so a paused target stays
                        // recognisable but is marked.
                        MinkPausedBadge(Modifier.align(Alignment.Center))
                    }
                } else {
                    Icon(
                        imageVector = shortcut.defaultIcon(),
                        contentDescription = shortcut.displayLabel(),
                        modifier = Modifier.size(if (compact) Dimens.dp24 else Dimens.dp28),
                        tint = builtInIconColor
                    )
                }
            }
        }
    }
}
