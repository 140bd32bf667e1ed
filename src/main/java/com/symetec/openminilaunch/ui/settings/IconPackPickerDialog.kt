/*
 * Shows a dialog for picking an installed icon pack and keeps no state of its own. The query,
 * loading flag, filtered list and selected package all come from IconPackPickerState. Each user
 * action is sent out as a SettingsEvent through onEvent, so nothing changes on screen until the
 * handler updates the state. The confirm button sends a null package, which is the choice labelled
 * with the default system launcher string. IconPackRow draws each pack and highlights the one
 * whose package matches the selection.
 */
package com.symetec.openminilaunch.ui.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.core.graphics.drawable.toBitmap

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.ui.components.SectionLabel
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted

@Composable
internal fun CompatibleIconPackPickerDialog(
    state: IconPackPickerState,
    onEvent: (SettingsEvent) -> Unit,
) {
    // The list content shows two things in order: a header and a description, then exactly one of
    // three bodies. These are a spinner, an empty message or the pack rows.
    AppPickerDialog(
        title = stringResource(R.string.choose_icon_pack),
        query = state.query,
        onQueryChanged = { onEvent(SettingsEvent.ChangeIconPackPickerQuery(it)) },
        onDismiss = { onEvent(SettingsEvent.CloseIconPackPicker) },
        confirmLabel = stringResource(R.string.default_system_launcher),
        onConfirm = { onEvent(SettingsEvent.ChangeIconPackPackage(null)) },
        dismissIcon = { Icon(Icons.Default.Close, stringResource(R.string.close)) },
        content = {
            item { SectionLabel(stringResource(R.string.installed_icon_packs)) }
            item {
                Text(
                    stringResource(R.string.compatible_icon_pack_description),
                    modifier = Modifier.padding(horizontal = Dimens.dp6),
                    color = muted,
                    fontSize = Dimens.sp12,
                )
            }
            if (state.isLoading) item {
                // The loading check comes first, so while packs load, only the spinner shows, even
                // if filtered already holds items from an earlier query.
                CircularProgressIndicator(modifier = Modifier.padding(Dimens.dp24))
            } else if (state.filtered.isEmpty()) item {
                // This message appears whenever filtered is empty after loading. That includes a
                // query that matches none of the installed packs, not only the case where none are
                // installed.
                Text(
                    stringResource(R.string.no_icon_packs_installed),
                    modifier = Modifier.padding(Dimens.dp14),
                    color = muted,
                )
            } else items(state.filtered, key = { it.packageName }) { pack ->
                IconPackRow(pack, state.selectedIconPackPackage == pack.packageName, {
                    // Rows are keyed by packageName, so each package must appear at most once in
                    // filtered, since the lazy list rejects duplicate keys. A row counts as
                    // selected when its packageName equals selectedIconPackPackage exactly.
                    onEvent(SettingsEvent.ChangeIconPackPackage(pack.packageName))
                })
            }
        },
    )
}

/**
 * Draws one pack as a full-width rounded row. The background is the theme's primary colour at 90%
 * alpha when selected, and white at 14% alpha otherwise. The clip comes before background and
 * clickable, so both the fill and the click ripple follow the rounded corners. The padding comes
 * after clickable, so the padded area is inside the tap target.
 */
@Composable
private fun IconPackRow(
    pack: InstalledIconPack,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(Dimens.dp16))
            .background(if (selected) MaterialTheme.colorScheme.primary.copy(.9f) else Color.White.copy(.14f))
            .clickable(onClick = onClick)
            .padding(Dimens.dp14),
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp8),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The pack's drawable is turned into a bitmap at its own intrinsic size on every
        // composition of this row, then scaled to dp30 when drawn.
        Image(
            bitmap = pack.appIcon.toBitmap().asImageBitmap(),
            contentDescription = null,
            modifier = Modifier.size(Dimens.dp30),
        )
        // weight(1f) gives the label all the width left after the icon and the dp8 spacing, so
        // long labels wrap instead of pushing the row wider.
        Text(
            pack.label,
            modifier = Modifier.weight(1f),
            fontWeight = FontWeight.SemiBold,
            color = Color.White,
        )
    }
}
