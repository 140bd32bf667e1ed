/*
 * Shows the launcher's home drawer as a modal bottom sheet that lists the user's chosen drawer
 * apps in a two-column grid. HomeDrawerSheet picks one of three bodies from the store and access
 * state: an empty-state prompt, a spinner while app access is unresolved, or DrawerApps.
 * DrawerApps resolves each stored drawer target through DeviceActions and drops paused ones before
 * laying them out. The sheet's own actions, opening shortcut settings and opening all apps, call
 * onDismiss before their navigation call.
 */
package com.symetec.openminilaunch.ui.launcher

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.wellbeing.MinkAppAccessState
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.settings.SettingsDestination
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted
import com.symetec.openminilaunch.ui.theme.sage
import kotlin.math.ceil

/**
 * Appears as a sheet; the caller controls visibility and removes it when onDismiss fires.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeDrawerSheet(
    store: LauncherStore,
    actions: DeviceActions,
    appAccessState: MinkAppAccessState,
    onDismiss: () -> Unit,
    openSettings: (SettingsDestination) -> Unit
) {
    // Skipping the partial state makes the sheet open fully expanded, with no half-height stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.background
    ) {
        Text(
            text = stringResource(R.string.your_drawer),
            fontWeight = FontWeight.Black,
            letterSpacing = Dimens.sp1,
            modifier = Modifier.padding(horizontal = Dimens.dp24)
        )
        // The emptiness check runs before the resolution check, so a user with no drawer targets
        // sees the setup prompt even while access state is still loading.
        if (store.drawerTargets.isEmpty()) {
            EmptyDrawer {
                onDismiss()
                openSettings(SettingsDestination.SHORTCUTS)
            }
        } else if (!appAccessState.isResolved) {
            // A fixed-height box keeps room for the spinner until the paused set is known, so the
            // grid is never built from unfiltered targets.
            Box(modifier = Modifier.fillMaxWidth().height(Dimens.dp84), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else {
            DrawerApps(store, actions, appAccessState, onDismiss)
        }
        // This row is outside the if chain, so the all-apps button shows in every state.
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = Dimens.dp18, vertical = Dimens.dp4),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            FilledTonalButton(onClick = {
                onDismiss()
                actions.openAllApps()
            }) { Icon(Icons.Default.Apps, contentDescription = null); Text(stringResource(R.string.see_all_apps), fontWeight = FontWeight.Bold) }
        }
        Spacer(Modifier.height(Dimens.dp28))
    }
}

/**
 * Empty-state prompt; its button runs the caller's onClick, which here dismisses the sheet and
 * opens shortcut settings.
 */
@Composable
private fun EmptyDrawer(onClick: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = Dimens.dp28, vertical = Dimens.dp24), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(Icons.Default.Apps, contentDescription = null, tint = sage, modifier = Modifier.size(Dimens.dp48))
        Text(stringResource(R.string.empty_drawer), fontSize = Dimens.sp22, fontWeight = FontWeight.Black, modifier = Modifier.padding(top = Dimens.dp14))
        Text(stringResource(R.string.choose_drawer_apps), color = muted, modifier = Modifier.padding(vertical = Dimens.dp10))
        Button(onClick = onClick) { Text(stringResource(R.string.open_settings)) }
    }
}

/**
 * Builds the visible list and sizes the grid to fit it.
 */
@Composable
private fun DrawerApps(store: LauncherStore, actions: DeviceActions, appAccessState: MinkAppAccessState, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // Each target is resolved first and the paused check runs on the resolved selection, so the
    // grid shows only resolved, non-paused entries.
    val shortcuts = store.drawerTargets.toList().map(actions::resolveLauncherSelection).filterNot(appAccessState::isPaused)
    // Reached when drawer targets exist but all are paused; the grid below is then zero rows tall.
    if (shortcuts.isEmpty()) {
        Text(stringResource(R.string.drawer_apps_paused), color = muted, modifier = Modifier.fillMaxWidth().padding(horizontal = Dimens.dp28, vertical = Dimens.dp24))
    }
    // Two columns; the grid gets a fixed height large enough for all rows
    val rows = ceil(shortcuts.size / 2f).toInt()
    // For example, 5 shortcuts give ceil(2.5) = 3 rows and a height of 3 × dp72; 4 shortcuts give
    // 2 rows.
    LazyVerticalGrid(columns = GridCells.Fixed(2), modifier = Modifier.fillMaxWidth().height(Dimens.dp72 * rows), contentPadding = PaddingValues(horizontal = Dimens.dp12, vertical = Dimens.dp8)) {
        // Keys come from drawerAppKey and must be unique, because lazy grids reject duplicate
        // keys; drawerAppItem returns a composable lambda that is invoked right away.
        items(
            shortcuts,
            key = { target -> drawerAppKey(target) }
        ) { target ->
            drawerAppItem(
                target = target,
                actions = actions,
                onDismiss = onDismiss,
                app = context
            )()
        }
    }
}
