/*
 * Shows shortcuts grouped by the app package and user profile that publish them. Each group
 * appears as a header item followed by rows of up to three selectable cards, and an alphabet rail
 * scrolls the list to a group. Groups are rebuilt only when the shortcut or app lists change. The
 * scroll position of each group is worked out from the same header-plus-rows layout the list
 * emits, so a rail jump lands on a header. Selection state and limits belong to the caller and
 * pass straight through to the rows.
 */
package com.symetec.openminilaunch.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.model.LauncherAppTarget
import com.symetec.openminilaunch.model.LauncherShortcutTarget
import com.symetec.openminilaunch.model.LauncherTarget
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.components.AlphabetRail
import com.symetec.openminilaunch.ui.components.LauncherTargetIcon
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted
import com.symetec.openminilaunch.ui.theme.sage

/**
 * This function holds only the scroll state and the pending rail letter; the selection, enabled
 * and limit arguments are handed unchanged to every row.
 */
@Composable
fun LauncherShortcutGroupList(
    shortcuts: List<LauncherShortcutTarget>,
    apps: List<LauncherAppTarget>,
    selected: Set<String>,
    actions: DeviceActions,
    enabled: Boolean,
    selectionLimit: Int,
    onSelectionLimit: (LauncherTarget) -> Unit,
    onShortcut: (LauncherTarget) -> Unit,
) {
    // Grouping by user serial and package means one package with shortcuts in two profiles gives
    // two groups. Within a group, shortcuts sort by lowercased label, so "b" and "A" become "A",
    // "b". Groups sort by label without regard to case, and ties fall back to user serial.
    val groups = remember(shortcuts, apps) {
        shortcuts
            .groupBy { ShortcutPublisherKey(it.userSerial, it.packageName) }
            .map { (key, publisherShortcuts) ->
                val sorted = publisherShortcuts.sortedBy { it.label.lowercase() }
                // Only an app with the same user serial and package counts as a match. With no
                // match the label comes from actions.appLabel, and appTarget stays null.
                val app = apps.firstOrNull {
                    it.userSerial == key.userSerial && it.packageName == key.packageName
                }
                LauncherShortcutGroup(
                    key = key,
                    appLabel = app?.label ?: actions.appLabel(key.packageName),
                    appTarget = app,
                    shortcuts = sorted,
                )
            }
            .sortedWith(
                compareBy<LauncherShortcutGroup, String>(String.CASE_INSENSITIVE_ORDER) { it.appLabel }
                    .thenBy { it.key.userSerial },
            )
    }
    val state = rememberLazyListState()
    // A null value means no jump is pending; the rail sets a letter here, which starts the effect
    // below.
    var requestedLetter by remember { mutableStateOf<Char?>(null) }
    // Each group occupies one header item plus one item per row of three shortcuts.
    val groupStartIndices = remember(groups) {
        val starts = mutableListOf<Int>()
        var index = 0
        groups.forEach { group ->
            starts += index
            // This is ceiling division for rows of three plus one header item. For groups of 7 and
            // 2 shortcuts, the first takes 1 + 3 = 4 items, so the starts are [0, 4]. It must
            // agree with chunked(3) below.
            index += 1 + ((group.shortcuts.size + 3 - 1) / 3)
        }
        starts
    }
    LaunchedEffect(requestedLetter) {
        val letter = requestedLetter ?: return@LaunchedEffect
        // On an empty list lastIndex is -1, so without this guard the lookup into
        // groupStartIndices would fail.
        if (groups.isNotEmpty()) {
            // Picks the first group whose label starts with a character at or after the letter, in
            // Char order; an empty label counts as 'Z'. For labels "Camera" and "maps" and letter
            // 'D', 'C' is before 'D' but 'M' is not, so group 1 is chosen. If no label qualifies,
            // the last group is used.
            val group = groups
                .indexOfFirst {
                    (it.appLabel.firstOrNull()?.uppercaseChar() ?: 'Z') >= letter
                }
                .takeIf { it >= 0 }
                ?: groups.lastIndex
            state.scrollToItem(groupStartIndices[group])
        }
    }

    Box(Modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = state,
            contentPadding = PaddingValues(end = Dimens.dp34),
            verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
        ) {
            groups.forEach { group ->
                item(key = "header:${group.key.userSerial}:${group.key.packageName}") {
                    ShortcutPublisherHeader(group, actions)
                }
                // The row width of three here and in groupStartIndices must change together, or
                // rail jumps land on the wrong item.
                val rows = group.shortcuts.chunked(3)
                items(
                    rows,
                    key = { row -> row.joinToString("|") { it.selectionKey } },
                ) { row ->
                    ShortcutRow(
                        targets = row,
                        selected = selected,
                        actions = actions,
                        enabled = enabled,
                        selectionLimit = selectionLimit,
                        onSelectionLimit = onSelectionLimit,
                        onShortcut = onShortcut,
                    )
                }
            }
        }
        // The rail is drawn over the right edge of the Box; the list's end content padding keeps
        // space there.
        AlphabetRail(
            modifier = Modifier.align(Alignment.CenterEnd),
            onLetterSelected = { requestedLetter = it },
        )
    }
}

// One row of up to three shortcut cards, drawn by ShortcutCardRow.
@Composable
private fun LazyItemScope.ShortcutRow(targets: List<LauncherShortcutTarget>, selected: Set<String>, actions: DeviceActions, enabled: Boolean, selectionLimit: Int, onSelectionLimit: (LauncherTarget) -> Unit, onShortcut: (LauncherTarget) -> Unit) =
    ShortcutCardRow(listOf(targets), selected, actions, enabled, selectionLimit, onSelectionLimit, onShortcut).invoke(this, 0)

@Composable
private fun ShortcutPublisherHeader(
    group: LauncherShortcutGroup,
    actions: DeviceActions,
) {
    // A group built by groupBy always has at least one shortcut, so first() has an element. The
    // app, when present, supplies the icon and the work-profile flag.
    val target = group.appTarget ?: group.shortcuts.first()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = Dimens.dp10, bottom = Dimens.dp2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        LauncherTargetIcon(target, actions, size = Dimens.dp34)
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = Dimens.dp10),
        ) {
            Text(group.appLabel, fontWeight = FontWeight.Bold)
            if (target.isWorkProfile) {
                Text(
                    stringResource(R.string.work_profile),
                    color = muted,
                    fontSize = Dimens.sp10,
                )
            }
        }
    }
}

@Composable
internal fun ShortcutPickerCard(target: LauncherShortcutTarget, selected: Boolean, actions: DeviceActions, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The outer padding sits outside the clip, background and click area, while the inner dp8
    // padding sits inside them. The tappable rounded card therefore covers the icon and label plus
    // that margin.
    Column(
        modifier = modifier
            .padding(Dimens.dp2)
            .clip(RoundedCornerShape(Dimens.dp16))
            .background(if (selected) sage else MaterialTheme.colorScheme.surfaceContainerLow)
            .clickable(onClick = onClick)
            .padding(Dimens.dp8),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        LauncherTargetIcon(target, actions, size = Dimens.dp48)
        Text(
            target.label,
            modifier = Modifier.padding(top = Dimens.dp6),
            fontSize = Dimens.sp11,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
