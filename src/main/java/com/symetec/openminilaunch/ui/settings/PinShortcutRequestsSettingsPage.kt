/*
 * Shows a settings screen where the user chooses how pin-shortcut requests are presented: as a
 * full page or as a confirmation sheet. The page reads `store.pinShortcutRequestPresentation` to
 * mark the current choice and writes a new enum constant straight back to the store when a choice
 * is tapped. `PresentationChoice` holds no state of its own, so the store is the only record of
 * the selection.
 */
package com.symetec.openminilaunch.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.model.PinShortcutRequestPresentation
import com.symetec.openminilaunch.ui.components.SectionLabel
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted

@Composable
fun PinShortcutRequestsSettingsPage(
    store: LauncherStore,
    goBack: () -> Unit,
) {
    SettingsPage(title = stringResource(R.string.add_to_home_confirmation), onBack = goBack) {
        Text(
            stringResource(R.string.pin_shortcut_presentation_description),
            fontSize = Dimens.sp13,
            color = muted,
        )
        SectionLabel(stringResource(R.string.presentation))
        // Each row's selected flag compares the stored value with that row's own constant, so at
        // most one row is marked as selected. If the store holds any other value, neither row is
        // marked.
        PresentationChoice(
            title = stringResource(R.string.pin_shortcut_full_page),
            description = stringResource(R.string.pin_shortcut_full_page_description),
            selected = store.pinShortcutRequestPresentation == PinShortcutRequestPresentation.FULL_PAGE,
            onClick = { store.pinShortcutRequestPresentation = PinShortcutRequestPresentation.FULL_PAGE },
        )
        PresentationChoice(
            title = stringResource(R.string.pin_shortcut_confirmation_sheet),
            description = stringResource(R.string.pin_shortcut_confirmation_sheet_description),
            selected = store.pinShortcutRequestPresentation == PinShortcutRequestPresentation.CONFIRMATION_SHEET,
            onClick = {
                store.pinShortcutRequestPresentation = PinShortcutRequestPresentation.CONFIRMATION_SHEET
            },
        )
        Text(
            stringResource(R.string.pin_shortcut_test_instructions),
            fontSize = Dimens.sp12,
            color = muted,
        )
    }
}

@Composable
private fun PresentationChoice(
    title: String,
    description: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // `clip` comes before `background` and `clickable`, so both the fill and the ripple follow the
    // rounded corners. `padding` comes last, so the padded area still responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Dimens.dp16))
            .background(
                if (selected) {
                    MaterialTheme.colorScheme.primaryContainer
                } else {
                    MaterialTheme.colorScheme.surfaceContainerLow
                },
            )
            .clickable(onClick = onClick)
            .padding(Dimens.dp14),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // `weight(1f)` gives the text column all the leftover width, which keeps the radio button
        // at the end of the row.
        Column(modifier = Modifier.weight(1f).padding(end = Dimens.dp10)) {
            Text(title, fontWeight = FontWeight.SemiBold)
            Text(
                description,
                fontSize = Dimens.sp12,
                color = if (selected) {
                    // On the selected `primaryContainer` fill, the description uses that
                    // container's matching content color at 72% opacity instead of `muted`.
                    MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.72f)
                } else {
                    muted
                },
            )
        }
        // The radio button gets the same `onClick` as the row. This way a tap on the button itself
        // changes the setting just as a tap anywhere else on the row does.
        RadioButton(selected = selected, onClick = onClick)
    }
}
