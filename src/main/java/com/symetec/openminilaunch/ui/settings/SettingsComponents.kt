/*
 * Builds the settings dialogs for picking apps or launcher targets, plus a chip row for choosing a
 * theme. Both picker dialogs hand off to one private generic composable that is given functions
 * for an item's key, label and icon, so it can list any item type. For launcher targets, the
 * caller's apps, shortcuts and resolved selections are merged, deduplicated, sorted and filtered
 * by the active tab before reaching it. The generic content shows a strip of selected items drawn
 * from all items, then a three-column grid of the visible items with an alphabet rail that scrolls
 * the grid. Selection state lives with the caller, which passes in the selected keys and receives
 * tap, remove and reset callbacks.
 */
package com.symetec.openminilaunch.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.window.Dialog

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.model.LaunchableApp
import com.symetec.openminilaunch.model.LauncherAppTarget
import com.symetec.openminilaunch.model.LauncherShortcutTarget
import com.symetec.openminilaunch.model.LauncherTarget
import com.symetec.openminilaunch.model.ThemePreference
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.components.AlphabetRail
import com.symetec.openminilaunch.ui.components.LauncherTargetIcon
import com.symetec.openminilaunch.ui.components.minkDialogWidth
import com.symetec.openminilaunch.ui.components.MinkDialogDefaults
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted
import com.symetec.openminilaunch.ui.theme.sage

/**
 * Public entry for plain app lists; it adds nothing of its own. The header and custom content are
 * left null and items defaults to apps, so the selected strip and the grid draw from the same
 * list. The caller's no-argument onRemove is wrapped so that it fits the generic one-argument
 * callback; the removed app itself is not passed on.
 */
@Composable
fun AppPickerDialog(
    title: String,
    apps: List<LaunchableApp>,
    selected: Set<String>,
    appIcon: @Composable (LaunchableApp, Dp) -> Unit = ComposableSingletons.appIconLambda,
    onApp: (LaunchableApp) -> Unit,
    onReset: (() -> Unit)? = null,
    resetLabel: String? = null,
    onDismiss: () -> Unit,
    showHint: Boolean = false,
    maxRecent: Int = 5,
    showLoading: Boolean = true,
    emptyText: String? = null,
    onRemove: () -> Unit = {},
    actionLabel: String? = null,
    onAction: () -> Unit = {},
    infoText: String? = null,
    infoActionLabel: String? = null,
    onInfoAction: () -> Unit = {}
) = AppPickerDialogContent(
    title = title,
    apps = apps,
    selected = selected,
    appKey = LaunchableAppPackageName,
    appLabel = LaunchableAppLabel,
    appIcon = appIcon,
    onApp = onApp,
    onReset = onReset,
    resetLabel = resetLabel,
    onDismiss = onDismiss,
    showHint = showHint,
    maxRecent = maxRecent,
    showLoading = showLoading,
    emptyText = emptyText,
    onRemove = { onRemove() },
    actionLabel = actionLabel,
    onAction = onAction,
    infoText = infoText,
    infoActionLabel = infoActionLabel,
    onInfoAction = onInfoAction
)

/**
 * Generic picker body keyed by string keys: an item counts as selected when appKey(item) is in
 * selected. The apps list feeds the grid and the letter scroll, and the items list feeds the
 * selected strip, so a caller can show selections that are absent from the current grid.
 */
@Composable
private fun <T : Any> AppPickerDialogContent(
    title: String,
    apps: List<T>,
    selected: Set<String>,
    appKey: (T) -> String,
    appLabel: (T) -> String,
    appIcon: @Composable (T, Dp) -> Unit,
    onApp: (T) -> Unit,
    onReset: (() -> Unit)? = null,
    resetLabel: String? = null,
    onDismiss: () -> Unit,
    showHint: Boolean = false,
    maxRecent: Int = 5,
    showLoading: Boolean = true,
    emptyText: String? = null,
    onRemove: (T) -> Unit = {},
    actionLabel: String? = null,
    onAction: () -> Unit = {},
    infoText: String? = null,
    infoActionLabel: String? = null,
    onInfoAction: () -> Unit = {},
    items: List<T> = apps,
    header: (@Composable () -> Unit)? = null,
    customContent: (@Composable () -> Unit)? = null
) {
    // The alphabet rail writes this value and the effect below reads it; it starts as null, so
    // nothing scrolls on first display.
    var requestedLetter by remember { mutableStateOf<Char?>(null) }
    // Shared by the letter-scroll effect and the grid, so the indices found below refer to grid
    // positions in apps order.
    val gridState = rememberLazyGridState()
    // Scroll to the first app whose label starts at or after the requested letter; labels without a first character count as 'Z'.
    LaunchedEffect(requestedLetter) {
        // The scan assumes apps is sorted by label. Example: with labels "apple", "Banana",
        // "cherry" and letter 'B' (code 66), 'A' is 65 and is skipped, and 'B' is 66, so index 1
        // is chosen. With letter 'Z' and no label at or past it, indexOfFirst returns -1 and the
        // scroll goes to the last item. Because the effect is keyed on the letter, picking the
        // same letter twice in a row does not run it again.
        val letter = requestedLetter ?: return@LaunchedEffect
        if (apps.isNotEmpty()) {
            val requestedIndex = apps.indexOfFirst { app ->
                appLabel(app).firstOrNull()?.uppercaseChar()?.code.let { first ->
                    if (first == null) 90 else first
                } >= letter.code
            }.let { if (it < 0) apps.lastIndex else it }
            if (requestedIndex >= 0) gridState.scrollToItem(requestedIndex)
        }
    }
    // Dismissal from outside the dialog and the close button both end in the same onDismiss
    // callback.
    Dialog(onDismissRequest = onDismiss, properties = MinkDialogDefaults.properties) {
        // The 0.96 height fraction gives the dialog an almost full-screen height, so the grid box
        // below has room to take the space that is left.
        Surface(modifier = Modifier.minkDialogWidth().fillMaxHeight(0.96f), shape = RoundedCornerShape(Dimens.dp24), color = MaterialTheme.colorScheme.background) {
            Column(Modifier.padding(Dimens.dp14)) {
                Row(verticalAlignment = Alignment.CenterVertically) { Text(title, Modifier.weight(1f), fontWeight = FontWeight.Black, fontSize = Dimens.sp18); IconButton(onClick = onDismiss) { Icon(Icons.Default.Close, "Close") } }
                // Optional header slot; the launcher dialog puts its category chips here, above
                // the info card.
                header?.invoke()
                // The info card is shown only when infoText is non-null, and its action button
                // only when infoActionLabel is also non-null.
                if (infoText != null) {
                    Surface(modifier = Modifier.fillMaxWidth().padding(bottom = Dimens.dp6), shape = RoundedCornerShape(Dimens.dp14), color = MaterialTheme.colorScheme.secondaryContainer) {
                        Column(Modifier.padding(Dimens.dp12, Dimens.dp10)) {
                            Row(verticalAlignment = Alignment.Top) {
                                Icon(Icons.Default.Info, null, Modifier.size(Dimens.dp18), MaterialTheme.colorScheme.onSecondaryContainer)
                                Text(infoText, Modifier.padding(start = Dimens.dp8).weight(1f), color = MaterialTheme.colorScheme.onSecondaryContainer, fontSize = Dimens.sp12)
                            }
                            if (infoActionLabel != null) TextButton(onClick = onInfoAction, modifier = Modifier.align(Alignment.End), contentPadding = PaddingValues(horizontal = Dimens.dp6)) { Text(infoActionLabel) }
                        }
                    }
                }
                // The reset row appears only when a reset callback exists; with no resetLabel it
                // falls back to the default-reset string resource.
                if (onReset != null) { TextButton(onClick = onReset, contentPadding = PaddingValues(horizontal = Dimens.dp4)) { Icon(Icons.Default.Restore, null, Modifier.size(Dimens.dp18)); Text(resetLabel ?: stringResource(R.string.reset_system_default), Modifier.padding(start = Dimens.dp6)) } }
                if (actionLabel != null) TextButton(onClick = onAction, contentPadding = PaddingValues(horizontal = Dimens.dp4)) { Icon(Icons.Default.MoreHoriz, null, Modifier.size(Dimens.dp18)); Text(actionLabel, Modifier.padding(start = Dimens.dp6)) }
                // The strip needs both showHint and at least one selected key. Its length is
                // capped by maxRecent and follows the order of items, not the order of selection;
                // a maxRecent of 0 leaves the row empty while the hint text still shows.
                if (showHint && selected.isNotEmpty()) {
                    Text(stringResource(R.string.selected_tap_to_remove), Modifier.padding(top = Dimens.dp4, bottom = Dimens.dp6), color = muted, fontSize = Dimens.sp10, fontWeight = FontWeight.Bold, letterSpacing = Dimens.sp1)
                    // The selected strip draws from all items, the grid below only from the visible apps.
                    val recentApps = items.filter { appKey(it) in selected }.take(maxRecent)
                    LazyRow(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Dimens.dp6)) {
                        items(
                            recentApps.size,
                            key = SelectedAppStripKeyLookup(appKey, recentApps),
                            contentType = SelectedAppStripContentType(SelectedAppStripDefaultContentType, recentApps),
                            itemContent = { SelectedAppStripItem(recentApps, onApp, appLabel, appIcon).invoke(this, it) }
                        )
                    }
                    // The divider belongs to the strip block, so it disappears together with the
                    // strip.
                    HorizontalDivider(Modifier.padding(top = Dimens.dp8), color = sage)
                }
                // weight(1f) gives this box all the height left after the title, header, info,
                // reset, action and strip rows.
                Box(Modifier.weight(1f).fillMaxWidth()) {
                    // The checks run in order: an empty list shows the spinner while showLoading
                    // is true, and otherwise shows emptyText or the default string. Custom content
                    // replaces the grid only when the list is non-empty.
                    if (apps.isEmpty() && showLoading) CircularProgressIndicator(Modifier.align(Alignment.Center), color = MaterialTheme.colorScheme.onSurface)
                    else if (apps.isEmpty()) Text(emptyText ?: stringResource(R.string.no_apps_found), Modifier.align(Alignment.Center).padding(Dimens.dp24), color = muted, textAlign = TextAlign.Center)
                    else if (customContent != null) customContent()
                    else {
                        // The end padding of the grid content leaves a clear lane on the right for
                        // the alphabet rail, which is laid over the grid at CenterEnd.
                        LazyVerticalGrid(GridCells.Fixed(3), modifier = Modifier.fillMaxSize(), state = gridState, contentPadding = PaddingValues(top = Dimens.dp8, end = Dimens.dp34, bottom = Dimens.dp8),) {
                            items(
                                apps.size,
                                key = AppPickerGridKeyLookup(appKey, apps),
                                contentType = AppPickerGridContentType(AppPickerGridDefaultContentType, apps),
                                itemContent = { AppPickerGridItem(apps, selected, appKey, showHint, maxRecent, onRemove, onApp, appIcon, appLabel).invoke(this, it) }
                            )
                        }
                        // The rail is shown only alongside the grid, so with custom content in
                        // place, letter requests are never made.
                        AlphabetRail({ requestedLetter = it }, modifier = Modifier.align(Alignment.CenterEnd))
                    }
                }
            }
        }
    }
}

/**
 * Picker for launcher targets with an Apps tab and a Shortcuts tab, built on the generic content
 * with the selection key as the item key.
 */
@Composable
fun LauncherTargetPickerDialog(
    title: String,
    apps: List<LauncherAppTarget>,
    shortcuts: List<LauncherShortcutTarget>,
    selected: Set<String>,
    actions: DeviceActions,
    onTarget: (LauncherTarget) -> Unit,
    onReset: (() -> Unit)? = null,
    resetLabel: String? = null,
    onDismiss: () -> Unit,
    showHint: Boolean = false,
    maxRecent: Int = 5,
    showLoading: Boolean = true,
    showShortcutLoading: Boolean = true,
    onRemove: (LauncherTarget) -> Unit = {},
    infoText: String? = null,
    infoActionLabel: String? = null,
    onInfoAction: () -> Unit = {}
) {
    // The tab choice is held in rememberSaveable, so it survives recreation of the composition.
    var category by rememberSaveable { mutableStateOf(LauncherTargetCategory.APPS) }

    // Selected keys are resolved through actions so that selections missing from both lists still
    // appear. distinctBy keeps the first entry for each key, which means an app wins over a
    // shortcut, and a shortcut over a resolved selection. Sorting by lowercased label keeps the
    // order that the letter scan expects. The list is rebuilt only when apps, shortcuts or
    // selected change.
    val knownTargets = remember(apps, shortcuts, selected) {
        (apps + shortcuts + selected.map(actions::resolveLauncherSelection)).distinctBy { it.selectionKey }.sortedBy { it.label.lowercase() }
    }
    // Filtering is by runtime type, so a target that is neither an app target nor a shortcut
    // target shows in no tab, though it can still appear in the selected strip, which reads
    // knownTargets.
    val visibleTargets = remember(knownTargets, category) {
        knownTargets.filter {
            when (category) {
                LauncherTargetCategory.APPS -> it is LauncherAppTarget
                LauncherTargetCategory.SHORTCUTS -> it is LauncherShortcutTarget
            }
        }
    }

    AppPickerDialogContent(
        title = title,
        apps = visibleTargets,
        selected = selected,
        appKey = LauncherTargetSelectionKey,
        appLabel = LauncherTargetLabel,
        appIcon = { target, size -> LauncherTargetIcon(target, actions, size) },
        onApp = onTarget,
        onReset = onReset,
        resetLabel = resetLabel,
        onDismiss = onDismiss,
        showHint = showHint,
        maxRecent = maxRecent,
        showLoading = if (category == LauncherTargetCategory.APPS) showLoading else showShortcutLoading,
        emptyText = when (category) {
            // The empty message follows the tab. Because apps here is the filtered list, an empty
            // Shortcuts tab shows the spinner while showShortcutLoading is true and this message
            // afterwards.
            LauncherTargetCategory.APPS -> stringResource(R.string.no_apps_found)
            LauncherTargetCategory.SHORTCUTS -> stringResource(R.string.no_app_shortcuts_found)
        },
        onRemove = onRemove,
        infoText = infoText,
        infoActionLabel = infoActionLabel,
        onInfoAction = onInfoAction,
        items = knownTargets,
        header = {
            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = Dimens.dp8),
                horizontalArrangement = Arrangement.spacedBy(Dimens.dp8),
                verticalAlignment = Alignment.Top
            ) {
                // There is one chip per category entry, and weight(1f) splits the width evenly
                // between them; tapping a chip only changes the tab and leaves the selection
                // alone.
                LauncherTargetCategory.entries.forEach { entry ->
                    FilterChip(
                        selected = category == entry,
                        onClick = { category = entry },
                        modifier = Modifier.weight(1f),
                        label = {
                            Text(
                                stringResource(
                                    if (entry == LauncherTargetCategory.APPS) R.string.apps
                                    else R.string.app_shortcuts
                                )
                            )
                        },
                        leadingIcon = {
                            Icon(
                                imageVector = if (entry == LauncherTargetCategory.APPS) Icons.Default.Apps else Icons.Default.Bolt,
                                contentDescription = null,
                                modifier = Modifier.size(Dimens.dp18)
                            )
                        }
                    )
                }
            }
        },
        customContent = if (category == LauncherTargetCategory.SHORTCUTS) {
            {
                // Shortcuts are shown grouped by their app instead of in the letter grid.
                LauncherShortcutGroupList(
                    visibleTargets.filterIsInstance<LauncherShortcutTarget>(),
                    apps,
                    selected,
                    actions,
                    showHint,
                    maxRecent,
                    onRemove,
                    onTarget
                )
            }
        } else null
    )
}

/**
 * Shows one chip per theme option. Only the selected chip carries a check icon, and tapping any
 * chip, including the current one, calls onSelect with that option.
 */
@Composable
fun ThemeChooser(selected: ThemePreference, onSelect: (ThemePreference) -> Unit) {
    // The clip comes before background so that the fill takes the rounded corners, and padding
    // comes last so that it insets the content inside the fill.
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(Dimens.dp16)).background(MaterialTheme.colorScheme.surfaceContainerLow).padding(Dimens.dp14), verticalArrangement = Arrangement.spacedBy(Dimens.dp10)) {
        Text(stringResource(R.string.light_mode), fontWeight = FontWeight.SemiBold)
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Dimens.dp7), verticalAlignment = Alignment.Top) {
            // weight(1f) on each chip shares the row width equally among all theme options.
            ThemePreference.entries.forEach({ option ->
                FilterChip(selected = selected == option, onClick = { onSelect(option) }, modifier = Modifier.weight(1f), label = { Text(text = stringResource(option.labelRes)) }, leadingIcon = if (selected == option) { { Icon(Icons.Default.Check, "Selected") } } else null)
            })
        }
    }
}
