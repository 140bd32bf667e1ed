/*
 * Lets the user choose where a pending pinned shortcut should go. The host picks how to present
 * it: a modal bottom sheet for the confirmation-sheet presentation, otherwise a full-screen
 * surface. Both paths draw the same screen content, and the sheet flag only changes the cancel
 * icon. The screen builds its destination list fresh from the store on every composition and keeps
 * only the selected destination's key. The add button looks that key up again and hands the
 * matching destination to onComplete, and a false result shows an expired notice. Every way out
 * (sheet dismissal, cancel icon, close button) goes to onCancel.
 */
package com.symetec.openminilaunch.ui.shortcuts

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.apps.PendingPinShortcut
import com.symetec.openminilaunch.model.PinShortcutDestination
import com.symetec.openminilaunch.model.PinShortcutRequestPresentation
import com.symetec.openminilaunch.model.configurableShortcuts
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.components.LauncherTargetIcon
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PinShortcutRequestHost(
    request: PendingPinShortcut?,
    presentation: PinShortcutRequestPresentation,
    store: LauncherStore,
    actions: DeviceActions,
    onComplete: (PinShortcutDestination) -> Boolean,
    onCancel: () -> Unit,
) {
    // Swiping the sheet away or tapping outside it counts as a cancel, the same as the icon
    // button.
    if (presentation == PinShortcutRequestPresentation.CONFIRMATION_SHEET) {
        ModalBottomSheet(onDismissRequest = onCancel) {
            PinShortcutRequestScreen(request, store, actions, sheet = true, onComplete, onCancel)
        }
    } else {
        // Only the full-screen variant pads for the status and navigation bars, because it fills
        // the whole window.
        Surface(Modifier.fillMaxSize()) {
            Column(Modifier.statusBarsPadding().navigationBarsPadding()) {
                PinShortcutRequestScreen(request, store, actions, sheet = false, onComplete, onCancel)
            }
        }
    }
}

/**
 * The ColumnScope receiver is what lets the list take Modifier.weight(1f, fill = false), so a long
 * list shrinks to keep the add button visible but a short one does not stretch.
 */
@Composable
private fun ColumnScope.PinShortcutRequestScreen(
    request: PendingPinShortcut?,
    store: LauncherStore,
    actions: DeviceActions,
    sheet: Boolean,
    onComplete: (PinShortcutDestination) -> Boolean,
    onCancel: () -> Unit,
) {
    // Null means nothing is picked, which keeps the add button disabled.
    var selectedKey by remember { mutableStateOf<String?>(null) }
    // Each add press sets this from onComplete's result, so a later successful press clears the
    // notice again.
    var expired by remember { mutableStateOf(false) }
    Row(Modifier.padding(Dimens.dp8), verticalAlignment = Alignment.CenterVertically) {
        // The sheet shows a close icon and the full screen shows a back arrow; both call onCancel.
        IconButton(
            onClick = onCancel,
            content = if (sheet) ComposableSingletons.cancelCloseIconLambda else ComposableSingletons.cancelArrowIconLambda,
        )
        Text(stringResource(R.string.choose_shortcut_destination), fontSize = Dimens.sp22, fontWeight = FontWeight.Black)
    }
    val padding = Modifier.fillMaxWidth().padding(horizontal = Dimens.dp16, vertical = Dimens.dp8)
    // With no request there is nothing to place, so the screen shows only a message and a close
    // button, and returns before any destinations are built.
    if (request == null) {
        Text(stringResource(R.string.shortcut_request_unavailable), padding, color = muted)
        Button(onClick = onCancel, modifier = padding, content = ComposableSingletons.closeTextLambda)
        return
    }
    Row(padding, verticalAlignment = Alignment.CenterVertically) {
        LauncherTargetIcon(request.target, actions, Dimens.dp42)
        Column(Modifier.padding(start = Dimens.dp14)) {
            Text(request.target.label, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(stringResource(R.string.choose_shortcut_destination_description), fontSize = Dimens.sp13, color = muted)
        }
    }
    // Home slots come first, then the drawer entries, then the library. For example, with 3
    // configurable shortcuts and 5 drawer targets there are 5 entries (3 HomeSlot, AddToDrawer,
    // AddToLibrary). With 8 or more targets, adding is replaced by one ReplaceDrawerSlot per
    // index, so 8 targets give 3 + 8 + 1 = 12 entries.
    val destinations = configurableShortcuts.map { PinShortcutDestination.HomeSlot(it) } +
        (if (store.drawerTargets.size < 8) listOf(PinShortcutDestination.AddToDrawer)
        else store.drawerTargets.indices.map { PinShortcutDestination.ReplaceDrawerSlot(it) }) +
        PinShortcutDestination.AddToLibrary
    // The list writes the tapped row's key straight back into selectedKey. The weight is applied
    // here because the list itself is not in ColumnScope.
    PinShortcutPlacementList(destinations, store, actions, selectedKey, { selectedKey = it }, Modifier.weight(1f, fill = false))
    if (expired) Text(stringResource(R.string.shortcut_request_expired), padding, color = MaterialTheme.colorScheme.error)
    // The key is matched against the current list, so a selection whose destination has vanished
    // since (say the drawer changed) does nothing on press.
    Button(
        onClick = { destinations.firstOrNull { it.key == selectedKey }?.let { expired = !onComplete(it) } },
        modifier = padding,
        enabled = selectedKey != null,
        content = ComposableSingletons.addShortcutTextLambda,
    )
}

/**
 * Shows the destinations in two labelled groups: home slots first, then everything else.
 */
@Composable
private fun PinShortcutPlacementList(
    destinations: List<PinShortcutDestination>,
    store: LauncherStore,
    actions: DeviceActions,
    selectedKey: String?,
    onSelect: (String) -> Unit,
    modifier: Modifier,
) {
    // filterIsInstance keeps the home slots in their original order.
    val homeSlots = destinations.filterIsInstance<PinShortcutDestination.HomeSlot>()
    LazyColumn(modifier.padding(horizontal = Dimens.dp8)) {
        item(content = ComposableSingletons.homeShortcutsLabelLambda)
        val homeSlotRow = HomeSlotRow(
            homeSlots, store, actions, selectedKey, onSelect,
        )
        // Rows are keyed by destination key so each row keeps its identity when the list changes.
        items(homeSlots.size, key = { homeSlots[it].key }) { index -> homeSlotRow(this, index) }
        item(content = ComposableSingletons.topEightLabelLambda)
        // Removing the set of home slots leaves the drawer entries and the library entry, still in
        // their original order.
        items(destinations - homeSlots.toSet(), key = PlacementDestinationKey) { destination ->
            val selected = selectedKey == destination.key
            // ReplaceDrawerSlot shows a 1-based position (index 0 reads as 1) and the name of the
            // target now in that slot. The index came from drawerTargets.indices when the list was
            // built. The else branch covers AddToDrawer and shows how many targets the drawer
            // already holds.
            when (destination) {
                is PinShortcutDestination.ReplaceDrawerSlot -> DestinationRow(
                    label = stringResource(R.string.replace_top_eight_item, destination.index + 1),
                    target = actions.launcherTargetLabel(store.drawerTargets[destination.index]),
                    selected = selected,
                    onClick = { onSelect(destination.key) },
                    icon = ComposableSingletons.gridViewIconLambda,
                )
                PinShortcutDestination.AddToLibrary -> DestinationRow(
                    label = stringResource(R.string.add_to_search_and_all_apps),
                    target = stringResource(R.string.add_to_search_and_all_apps_description),
                    selected = selected,
                    onClick = { onSelect(destination.key) },
                    icon = ComposableSingletons.searchIconLambda,
                )
                else -> DestinationRow(
                    label = stringResource(R.string.add_to_top_eight),
                    target = stringResource(R.string.selected_count, store.drawerTargets.size),
                    selected = selected,
                    onClick = { onSelect(destination.key) },
                    icon = ComposableSingletons.addIconLambda,
                )
            }
        }
    }
}

/**
 * The whole row is the click target.
 */
@Composable
fun DestinationRow(
    label: String,
    target: String,
    selected: Boolean,
    onClick: () -> Unit,
    icon: (@Composable () -> Unit)? = null,
) {
    // The RadioButton has a null onClick, so it only mirrors the selection and the selectable
    // modifier on the row handles every tap.
    ListItem(
        headlineContent = { Text(label, fontWeight = FontWeight.SemiBold) },
        modifier = Modifier.selectable(selected = selected, onClick = onClick),
        supportingContent = { Text(target, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        leadingContent = icon,
        trailingContent = { RadioButton(selected = selected, onClick = null) },
    )
}
