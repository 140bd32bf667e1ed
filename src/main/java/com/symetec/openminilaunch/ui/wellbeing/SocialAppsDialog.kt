/*
 * Lets the user choose which installed apps Mink Day counts as social. Two chained loads run on
 * the IO dispatcher: first the launchable apps, then, keyed on that list, the automatic social
 * package set. The selection shown is the automatic set while the store is in automatic mode, and
 * the store's saved packages otherwise. Selected apps appear as a horizontal row above a
 * height-capped list of all apps, and the item builders receive the store so taps can write to it.
 * The Automatic button runs ClearSocialApps on the store.
 */
package com.symetec.openminilaunch.ui.wellbeing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.wellbeing.UsageInsightsRepository
import com.symetec.openminilaunch.model.LaunchableApp
import com.symetec.openminilaunch.ui.components.MinkDialogDefaults
import com.symetec.openminilaunch.ui.components.minkDialogWidth
import com.symetec.openminilaunch.ui.theme.Dimens
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Picks the apps Mink Day follows; until the user picks, the apps Android files as social count. */
@Composable
fun SocialAppsDialog(store: LauncherStore, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val repository = remember { UsageInsightsRepository(context.applicationContext) }
    // Null until the app list has loaded, which shows the spinner.
    val appsState = produceState<List<LaunchableApp>?>(null, repository) {
        value = withContext(Dispatchers.IO, LoadLaunchableApps(repository))
    }
    val apps = appsState.value
    // Keyed on the loaded list, so this runs again once apps arrive. It starts empty, so nothing
    // counts as automatic before that. The loader receives the State object rather than the
    // snapshot.
    val automaticPackages by produceState(emptySet<String>(), apps) {
        value = withContext(Dispatchers.IO, LoadAutomaticSocialPackages(repository, appsState))
    }
    // Either source ends up as a set for the membership checks below.
    val selectedPackages = if (store.usesAutomaticSocialApps) automaticPackages else store.socialPackages.toSet()
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier.minkDialogWidth(),
        properties = MinkDialogDefaults.properties,
        title = { Text(stringResource(R.string.apps_for_mink_day)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(Dimens.dp8)) {
                if (apps == null) {
                    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                } else {
                    // The filter keeps the app list's order for the selected row.
                    SelectedSocialAppsRow(apps.filter { it.packageName in selectedPackages }, store, selectedPackages)
                    SocialAppResults(apps, selectedPackages, store, automaticPackages)
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.done)) } },
        dismissButton = {
            TextButton(onClick = remember(store) { ClearSocialApps(store) }) {
                Text(stringResource(R.string.automatic))
            }
        },
    )
}

@Composable
private fun SelectedSocialAppsRow(apps: List<LaunchableApp>, store: LauncherStore, selectedPackages: Set<String>) {
    // With nothing selected, the row is left out entirely rather than drawn empty.
    if (apps.isEmpty()) return
    val item = SelectedSocialAppsRowItem(apps, store, selectedPackages)
    LazyRow(horizontalArrangement = Arrangement.spacedBy(Dimens.dp6)) {
        // Items are keyed by package name so they keep their identity as the selection changes.
        items(apps.size, key = { apps[it].packageName }) { item(this, it) }
    }
}

@Composable
private fun SocialAppResults(apps: List<LaunchableApp>, selectedPackages: Set<String>, store: LauncherStore, automaticPackages: Set<String>) {
    val row = SocialAppResultsItem(apps, selectedPackages, store, automaticPackages)
    // Capping the height makes a long app list scroll inside the dialog instead of growing it.
    LazyColumn(Modifier.heightIn(max = Dimens.dp420)) {
        // Keys come from each app's package name, looked up by position in apps.
        items(
            apps.size,
            key = SocialAppResultsKeyLookup({ it.packageName }, apps),
            contentType = SocialAppResultsContentType(
                SocialAppResultsDefaultContentType,
                apps,
            ),
        ) { row(this, it) }
    }
}
