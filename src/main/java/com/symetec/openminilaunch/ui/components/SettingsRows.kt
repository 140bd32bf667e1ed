/*
 * Two kinds of settings row. The first is a rounded card with an icon, a title and a subtitle; it
 * can be disabled, and then it fades and ignores taps. The second is a text row with a trailing
 * switch, and a tap anywhere on the row toggles the switch.
 */
package com.symetec.openminilaunch.ui.components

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
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted
import com.symetec.openminilaunch.ui.theme.sage

@Composable
fun SettingsRow(title: String, subtitle: String, icon: ImageVector, enabled: Boolean = true, onClick: () -> Unit) {
    // Modifier order matters here. Clip comes before background and clickable, so both the fill
    // and the ripple follow the rounded corners. Alpha comes after background, so only the icon
    // and text fade, not the card. Padding comes last, so the whole card stays tappable.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Dimens.dp16))
            .background(MaterialTheme.colorScheme.surfaceContainerLow)
            .clickable(enabled = enabled, onClick = onClick)
            .alpha(if (enabled) 1f else 0.5f)
            .padding(Dimens.dp14),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description because the title beside it names the row.
        Icon(icon, null, Modifier.size(Dimens.dp24), tint = sage)
        Column(Modifier.weight(1f).padding(start = Dimens.dp14)) {
            Text(title, fontWeight = FontWeight.SemiBold)
            Text(subtitle, fontSize = Dimens.sp12, color = muted)
        }
    }
}

@Composable
fun SettingsSwitchRow(title: String, description: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // A row tap sends !checked through the same callback the switch uses, so both paths report the
    // new value.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Dimens.dp16))
            .clickable { onCheckedChange(!checked) }
            .padding(vertical = Dimens.dp8),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.weight(1f).padding(end = Dimens.dp10)) {
            Text(title, fontWeight = FontWeight.SemiBold)
            Text(description, fontSize = Dimens.sp12, color = muted)
        }
        // The switch only shows checked; it moves once the caller passes the new state back in.
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}
