/*
 * Shows a two-stage dialog for choosing the preferred messaging app. The collapsed stage lists
 * matching suggestions with the current one marked, an automatic option and a button to expand.
 * The expanded stage lists the same suggestions under a broader title with a Back button. Both
 * stages share state.query and send ChangeMessagingProviderQuery on edits. Only the expanded flag
 * is local. Every choice leaves as a ChangePreferredMessagingProvider event, and whoever handles
 * it decides whether the picker closes.
 */
package com.symetec.openminilaunch.ui.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.ui.components.SectionLabel
import com.symetec.openminilaunch.ui.theme.Dimens

@Composable
internal fun PreferredMessagingProviderPickerDialog(
    state: MessagingProviderPickerState,
    onEvent: (SettingsEvent) -> Unit,
) {
    // rememberSaveable keeps the expanded stage across activity recreation. It starts collapsed.
    var expanded by rememberSaveable { mutableStateOf(false) }
    if (expanded) {
        // Dismissing here only collapses back to the first stage and does not close the picker.
        // The query is kept because it lives in state.
        AppPickerDialog(
            title = stringResource(R.string.more_installed_apps),
            query = state.query,
            onQueryChanged = { onEvent(SettingsEvent.ChangeMessagingProviderQuery(it)) },
            onDismiss = { expanded = false },
            cancelLabel = stringResource(R.string.back),
            content = {
                items(state.suggestions, key = { it.packageName }) { app ->
                    PickerAppRow(app) {
                        // Picking from the expanded list does not reset expanded itself.
                        onEvent(SettingsEvent.ChangePreferredMessagingProvider(app.packageName))
                    }
                }
            },
        )
    } else {
        // Dismissing the collapsed stage is the only path that sends CloseMessagingProviderPicker.
        AppPickerDialog(
            title = stringResource(R.string.search_messaging_apps),
            query = state.query,
            onQueryChanged = { onEvent(SettingsEvent.ChangeMessagingProviderQuery(it)) },
            onDismiss = { onEvent(SettingsEvent.CloseMessagingProviderPicker) },
            dismissIcon = { Icon(Icons.Default.Close, stringResource(R.string.close)) },
            leadingIcon = { Icon(Icons.Default.Search, null) },
            placeholder = { Text(stringResource(R.string.search_messaging_apps)) },
            content = {
                if (state.selectedMessagingApp != null)
                    item {
                        // The automatic row appears only when an app is already selected. It sends
                        // a null package to clear the choice.
                        PickerDefaultRow(stringResource(R.string.automatic_messaging), false) {
                            onEvent(SettingsEvent.ChangePreferredMessagingProvider(null))
                        }
                    }
                item { SectionLabel(stringResource(R.string.matching_apps_limited_count, state.suggestions.size)) }
                items(state.suggestions, key = { it.packageName }) { app ->
                    PickerAppRow(
                        app,
                        state.selectedMessagingApp?.packageName == app.packageName,
                    ) { onEvent(SettingsEvent.ChangePreferredMessagingProvider(app.packageName)) }
                }
                item {
                    // Switches to the expanded stage. The error text, when present, is the last
                    // item, placed after this button.
                    Button(onClick = { expanded = true }) {
                        Text(
                            stringResource(R.string.see_more_messaging_options),
                            Modifier.padding(start = Dimens.dp8),
                        )
                    }
                }
                if (state.error != null)
                    item { Text(state.error, color = MaterialTheme.colorScheme.error) }
            },
        )
    }
}
