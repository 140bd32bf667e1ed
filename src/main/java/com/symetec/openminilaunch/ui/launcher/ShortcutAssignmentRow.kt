/*
 * Renders one row of the home shortcut setup from a slot, an optional stored target string and a
 * label, and a tap anywhere on the row calls onChoose. When a target is set, DeviceActions
 * resolves it into something LauncherTargetIcon can draw. Otherwise the slot's own default icon is
 * shown in the rust tint.
 */
package com.symetec.openminilaunch.ui.launcher

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight

import com.symetec.openminilaunch.model.Shortcut
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.components.LauncherTargetIcon
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted
import com.symetec.openminilaunch.ui.theme.rust

/** One home slot in the shortcut setup: the chosen app's icon (or the slot's default), the slot and what it opens. */
@Composable
fun ShortcutAssignmentRow(shortcut: Shortcut, target: String?, label: String, actions: DeviceActions, onChoose: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Dimens.dp16))
            .background(MaterialTheme.colorScheme.surfaceContainerLow)
            .clickable(onClick = onChoose)
            .padding(Dimens.dp14),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // target is a stored selection string, not a resolved object, and it is resolved again on
        // every composition of this row.
        if (target != null) LauncherTargetIcon(actions.resolveLauncherSelection(target), actions, Dimens.dp36)
        else Icon(shortcut.defaultIcon(), null, Modifier.size(Dimens.dp36), tint = rust)
        Column(Modifier.padding(start = Dimens.dp12)) {
            // The slot name comes from the Shortcut, while label is passed in, so the caller
            // decides how the assigned target is described.
            Text(shortcut.displaySlotLabel(), fontWeight = FontWeight.Bold)
            Text(label, color = muted, fontSize = Dimens.sp13)
        }
    }
}
