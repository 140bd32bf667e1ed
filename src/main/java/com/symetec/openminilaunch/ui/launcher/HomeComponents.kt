package com.symetec.openminilaunch.ui.launcher

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.wellbeing.MinkAppAccessState
import com.symetec.openminilaunch.model.Shortcut
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.components.minkBuiltInIconTint
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.minkBlack
import com.symetec.openminilaunch.ui.theme.minkForestPanel
import com.symetec.openminilaunch.ui.theme.minkTransparent
import com.symetec.openminilaunch.ui.theme.minkWhite
import com.symetec.openminilaunch.ui.theme.lightPaper
import com.symetec.openminilaunch.ui.theme.sage
import kotlin.math.ceil
import kotlin.math.max
import sh.calvin.reorderable.rememberReorderableLazyGridState

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TodoPager(
    store: LauncherStore,
    openTodos: () -> Unit,
    jumpToken: Int,
    itemsPerPage: Int = 3,
    compact: Boolean = false,
    flat: Boolean = false,
    textColor: Color = lightPaper,
    accent: Color = sage,
    background: Color = minkForestPanel,
    modifier: Modifier = Modifier
) {
    // Clamping keeps the page size between 1 and 5, so itemsPerPage 0 becomes 1 and 8 becomes 5.
    // This also rules out a division by zero on the next line.
    val safeItemsPerPage = itemsPerPage.coerceIn(1, 5)
    val pages = max(1, ceil(store.todos.size / safeItemsPerPage.toFloat()).toInt())
    val pager = rememberPagerState { pages }
    // Keep the current page valid when the number of pages shrinks
    LaunchedEffect(pages) {
        if (pager.currentPage >= pages) {
            pager.scrollToPage(pages - 1)
        }
    }
    // Jump to the page holding the last open todo
    LaunchedEffect(jumpToken, pages) {
        // A token of 0 means no jump was requested. The effect runs again whenever the token or
        // the page count changes.
        if (jumpToken > 0) {
            val page = store.todos
                .indexOfLast { !it.completed }
                .coerceAtLeast(0) / safeItemsPerPage
            // Capping the target at pages - 1 keeps the scroll on an existing page.
            pager.animateScrollToPage(page.coerceAtMost(pages - 1))
        }
    }
    // compact mode shrinks the corner radius, the padding and the spacing together.
    val shape = RoundedCornerShape(if (compact) Dimens.dp18 else Dimens.dp24)
    Column(
        modifier
            .fillMaxWidth()
            .clip(shape)
            .background(if (flat) background else minkForestPanel)
            .then(if (flat) Modifier else Modifier.border(Dimens.dp1, accent.copy(alpha = .42f), shape))
            .clickable(onClick = openTodos)
            .padding(if (compact) Dimens.dp8 else Dimens.dp16),
        verticalArrangement = Arrangement.spacedBy(if (compact) Dimens.dp3 else Dimens.dp8)
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.todo_heading),
                modifier = Modifier.weight(1f),
                color = textColor,
                fontWeight = FontWeight.Black,
                letterSpacing = Dimens.sp1
            )
            // The indicator is 1-based, so page index 0 of 3 reads as page 1 of 3.
            Text(
                stringResource(R.string.page_of_pages, pager.currentPage + 1, pages),
                color = accent,
                fontSize = Dimens.sp12
            )
        }
        // weight(1f) gives the pager all the height left under the heading row.
        HorizontalPager(pager, Modifier.fillMaxWidth().weight(1f)) { page ->
            val items = store.todos
                .drop(page * safeItemsPerPage)
                .take(safeItemsPerPage)
            if (items.isEmpty()) {
                Box(
                    Modifier.fillMaxSize(),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Text(stringResource(R.string.tap_to_add_first_todo), color = textColor)
                }
            } else {
                Column(
                    Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(if (compact) Dimens.dp5 else Dimens.dp8)
                ) {
                    items.forEach { item ->
                        Row(Modifier.fillMaxWidth().weight(1f), verticalAlignment = Alignment.Top) {
                            Checkbox(
                                checked = item.completed,
                                onCheckedChange = { store.toggleTodo(item.id) },
                                colors = CheckboxDefaults.colors(
                                    checkedColor = accent,
                                    uncheckedColor = textColor,
                                    checkmarkColor = if (accent == minkWhite) minkBlack else minkWhite
                                ),
                                modifier = Modifier.size(if (compact) Dimens.dp24 else Dimens.dp26)
                            )
                            Text(
                                text = item.text,
                                modifier = Modifier.padding(start = Dimens.dp7, top = Dimens.dp2).weight(1f),
                                color = if (item.completed) textColor else accent,
                                fontSize = if (compact) Dimens.sp13 else Dimens.sp15,
                                lineHeight = if (compact) Dimens.sp17 else Dimens.sp20,
                                textDecoration = if (item.completed) TextDecoration.LineThrough else null,
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    }
                }
            }
        }
    }

}

/**
 * Shows shortcuts in a fixed two-column grid that fills the available height. It also handles edit
 * mode, where a cancel/save row appears and drags reorder a draft list instead of the saved order.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ShortcutGrid(
    store: LauncherStore,
    actions: DeviceActions,
    appAccessState: MinkAppAccessState,
    onPausedApp: (String) -> Unit,
    onUnavailableApp: (String) -> Unit,
    openTodos: () -> Unit,
    compact: Boolean = false,
    color: Color = MaterialTheme.colorScheme.onSurface,
    background: Color = minkTransparent,
    modifier: Modifier = Modifier,
    openDrawer: () -> Unit
) {
    // Both revision flows are collected here and passed to each item as State objects.
    val launcherAppsRevision = actions.launcherAppsRevision.collectAsState()
    val launcherShortcutsRevision = actions.launcherShortcutsRevision.collectAsState()
    val builtInIconTint = store.iconAppearance.minkBuiltInIconTint(color)
    val editingState = remember { mutableStateOf(false) }
    var editing by editingState
    // The draft is filled once from the saved order. remember has no key, so later store changes
    // reach the draft only when beginEditing or cancelEditing reloads it.
    val draftOrder = remember { mutableStateListOf<Shortcut>().apply { addAll(store.effectiveShortcutOrder) } }
    val gridState = rememberLazyGridState()
    val haptic = LocalHapticFeedback.current
    // The callback swaps the two entries instead of moving one of them. For example, dragging
    // index 0 onto index 3 exchanges those two shortcuts and leaves 1 and 2 where they were. These
    // indices match draftOrder because the grid shows the draft while editing.
    val reorderState = rememberReorderableLazyGridState(gridState) { from, to ->
        draftOrder[from.index] = draftOrder[to.index].also { draftOrder[to.index] = draftOrder[from.index] }
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    }
    // Cancelling throws the draft away by reloading it from the saved order.
    fun cancelEditing() {
        draftOrder.clear(); draftOrder.addAll(store.effectiveShortcutOrder); editing = false
    }
    fun finishEditing() {
        // A snapshot copy of the draft is saved, so later changes to the draft list do not reach
        // what was stored.
        store.setShortcutOrder(draftOrder.toList()); editing = false
    }
    // Back is intercepted only while editing, and there it cancels the edit.
    BackHandler(editing) { cancelEditing() }
    Column(
        modifier, verticalArrangement = Arrangement.spacedBy(Dimens.dp4), horizontalAlignment = Alignment.Start
    ) {
        if (editing) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = ::cancelEditing) { Icon(Icons.Default.Close, stringResource(R.string.cancel_shortcut_reorder), tint = color) }
                IconButton(onClick = ::finishEditing) { Icon(Icons.Default.Check, stringResource(R.string.save_shortcut_order), tint = color) }
            }
        }
        // The draft is shown only while editing, so drags never change what appears outside edit
        // mode.
        val displayedShortcuts = if (editing) draftOrder else store.effectiveShortcutOrder
        BoxWithConstraints(
            modifier = Modifier.fillMaxWidth().weight(1f)
        ) {
            // The cell size comes from the box's maximum width and height in dp.
            val cellSize = Dp(shortcutCellSizeDp(maxWidth.value, maxHeight.value))
            val dragShadowElevation = Dimens.dp8
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.fillMaxSize(),
                state = gridState,
                contentPadding = PaddingValues(vertical = Dimens.dp2),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalArrangement = Arrangement.spacedBy(Dimens.dp4)
            ) {
                // Keyed items let the reorderable state follow a shortcut as it changes index
                // during swaps.
                items(
                    displayedShortcuts.size,
                    key = ShortcutGridKeyLookup(ShortcutGridNameKey, displayedShortcuts),
                ) { index ->
                    ShortcutGridItem(
                        displayedShortcuts, reorderState, store, actions, appAccessState, haptic, onPausedApp, onUnavailableApp, openTodos, openDrawer,
                        launcherAppsRevision, launcherShortcutsRevision, editingState, draftOrder, cellSize, dragShadowElevation, compact, color, background, builtInIconTint
                    )(this, index)
                }
            }
        }
    }
}

// Long press on a shortcut starts reordering from the saved order.
internal fun beginEditing(store: LauncherStore, draftOrder: SnapshotStateList<Shortcut>, editing: MutableState<Boolean>) {
    // In demo search-data mode, nothing happens: the draft and the editing flag stay as they are.
    if (store.demoSearchDataEnabled) return
    // The draft is refilled from the saved order before editing turns on, so changes left from an
    // earlier session are dropped.
    draftOrder.clear()
    draftOrder.addAll(store.effectiveShortcutOrder)
    editing.value = true
}
