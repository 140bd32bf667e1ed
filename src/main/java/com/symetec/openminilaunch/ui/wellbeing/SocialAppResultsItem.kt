/*
 * Renders one lazy-list row for the app at a given index, using the list and package sets fixed at
 * construction. An app counts as selected when its package name is in selectedPackages, and that
 * flag drives both the checkbox and the whole-row click. Both inputs hand their change to separate
 * handler objects that hold the store, so the selection itself is changed there.
 */
package com.symetec.openminilaunch.ui.wellbeing

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.model.LaunchableApp
import com.symetec.openminilaunch.ui.components.AppIcon
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.rust

// One row of the social apps list: icon, label, automatic marker and selection checkbox.
class SocialAppResultsItem(
    private val items: List<LaunchableApp>,
    private val selectedPackages: Set<String>,
    private val store: LauncherStore,
    private val automaticPackages: Set<String>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val app = items[index]
        val selected = app.packageName in selectedPackages
        Row(
            Modifier
                .fillMaxWidth()
                .clickable(
                    onClick = remember(store, selected, selectedPackages, app) {
                        // The handler is remembered on store, selected flag, set and app, so it is
                        // rebuilt only when one of these changes and always toggles from the
                        // current selected flag.
                        ToggleSocialApp(store, selected, selectedPackages, app)
                    },
                )
                .padding(vertical = Dimens.dp5),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AppIcon(app.packageName, null, Dimens.dp34)
            Column(
                Modifier
                    .weight(1f)
                    .padding(horizontal = Dimens.dp10),
            ) {
                Text(app.label, maxLines = 1)
                // The marker depends only on automaticPackages, so it shows whether or not the app
                // is selected.
                if (app.packageName in automaticPackages) {
                    Text(stringResource(R.string.android_default_social), color = rust, fontSize = Dimens.sp10)
                }
            }
            Checkbox(
                checked = selected,
                onCheckedChange = remember(store, selectedPackages, app) {
                    // This handler is not keyed on selected, because the checkbox passes the new
                    // checked value to it on each change.
                    SetSocialAppChecked(store, selectedPackages, app)
                },
            )
        }
    }
}
