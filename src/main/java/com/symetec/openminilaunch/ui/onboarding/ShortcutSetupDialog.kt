/*
 * Shows a dialog that can't be dismissed, in which the user assigns each configurable shortcut to
 * an installed app or launcher shortcut, or keeps its default, and only then can finish. The
 * installed apps and launcher shortcuts load on the IO dispatcher through two produceState blocks.
 * Each block restarts when a local refresh token or the matching revision flow from DeviceActions
 * changes, and an ON_RESUME observer bumps that token. Tapping a row sets selectedShortcut, which
 * opens LauncherTargetPickerDialog. Each picker result writes to LauncherStore, then syncs pinned
 * shortcuts, then closes the picker. OnboardingPoint and MagicKeyRow are small standalone rows
 * that don't depend on this state.
 */
package com.symetec.openminilaunch.ui.onboarding

import android.os.Build
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.model.LauncherAppTarget
import com.symetec.openminilaunch.model.LauncherShortcutTarget
import com.symetec.openminilaunch.model.Shortcut
import com.symetec.openminilaunch.model.configurableShortcuts
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.components.minkDialogWidth
import com.symetec.openminilaunch.ui.launcher.ShortcutAssignmentRow
import com.symetec.openminilaunch.ui.launcher.displayLabel
import com.symetec.openminilaunch.ui.launcher.displaySlotLabel
import com.symetec.openminilaunch.ui.settings.LauncherTargetPickerDialog
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.lightInk
import com.symetec.openminilaunch.ui.theme.lightPaper
import com.symetec.openminilaunch.ui.theme.muted
import com.symetec.openminilaunch.ui.theme.rust
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The Finish button calls onFinish, and it is enabled only when
 * store.hasConfirmedAllShortcutChoices() returns true. The dialog has no other way out.
 */
@Composable
fun ShortcutSetupDialog(
    store: LauncherStore,
    actions: DeviceActions,
    onFinish: () -> Unit
) {
    val context = LocalContext.current
    // Null means no picker is open. A non-null value is the shortcut whose picker is shown below
    // the main dialog.
    var selectedShortcut by remember { mutableStateOf<Shortcut?>(null) }
    // These flags are set to true after the first load finishes and are never reset. Later reloads
    // therefore show the previous list rather than a loading indicator.
    var installedAppsLoaded by remember { mutableStateOf(false) }
    var installedShortcutsLoaded by remember { mutableStateOf(false) }
    // Both loaders use this as a key, so incrementing it restarts both at once. For example, going
    // from 0 to 1 on resume reloads the apps and the shortcuts.
    var refreshToken by remember { mutableIntStateOf(0) }
    // A change in one revision restarts only its own loader. For example, a new
    // launcherShortcutsRevision reloads the shortcuts but not the apps.
    val launcherAppsRevision by actions.launcherAppsRevision.collectAsState()
    val launcherShortcutsRevision by actions.launcherShortcutsRevision.collectAsState()
    // produceState keeps its last value when its keys change, so the old list stays on screen
    // until the new load assigns its result.
    val installedApps by produceState(
        initialValue = emptyList<LauncherAppTarget>(),
        refreshToken,
        launcherAppsRevision
    ) {
        // Only the loading block runs on Dispatchers.IO. The assignment and the flag update happen
        // back in the produceState coroutine.
        value = withContext(Dispatchers.IO, LoadInstalledApps(actions))
        installedAppsLoaded = true
    }
    val installedShortcuts by produceState(
        initialValue = emptyList<LauncherShortcutTarget>(),
        refreshToken,
        launcherShortcutsRevision
    ) {
        value = withContext(Dispatchers.IO, LoadInstalledShortcuts(actions))
        installedShortcutsLoaded = true
    }

    // The effect is keyed on the context, so a new context removes the old observer and registers
    // a fresh one.
    DisposableEffect(context) {
        // If the context is not a ComponentActivity, lifecycle is null and no observer is added.
        // The lists then reload only through the revision flows.
        val lifecycle = (context as? ComponentActivity)?.lifecycle
        // Reload the installed app lists whenever the activity comes back to the foreground.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Invalidation runs before the token bump, so the loaders that the bump restarts
                // start after it.
                actions.invalidateInstalledApps()
                refreshToken += 1
            }
        }
        lifecycle?.addObserver(observer)
        // This is the last expression of the effect and serves as its dispose result. It is built
        // from the same lifecycle and observer that were added above.
        RemoveShortcutSetupLifecycleObserver(lifecycle, observer)
    }

    // The dismiss request is a no-op and back press and outside clicks are disabled, so the user
    // can't skip onboarding.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // The dialog uses the shared dialog width and 82% of the available height.
        Surface(
            modifier = Modifier
                .minkDialogWidth()
                .fillMaxHeight(0.82f),
            shape = RoundedCornerShape(Dimens.dp30),
            color = MaterialTheme.colorScheme.background
        ) {
            Column(
                modifier = Modifier.fillMaxSize().padding(Dimens.dp26),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Icon(Icons.Default.Apps, contentDescription = null, modifier = Modifier.size(Dimens.dp46), tint = rust)
                Text(stringResource(R.string.choose_your_shortcut_apps), fontSize = Dimens.sp28, fontWeight = FontWeight.Black, modifier = Modifier.padding(top = Dimens.dp16))
                Text(
                    stringResource(R.string.shortcut_setup_description),
                    modifier = Modifier.padding(top = Dimens.dp10, bottom = Dimens.dp18),
                    color = muted
                )
                // weight(1f) gives this list the space left over after the header, and it scrolls
                // inside that space, so the Finish button stays pinned at the bottom.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(Dimens.dp12),
                    horizontalAlignment = Alignment.Start
                ) {
                    configurableShortcuts.forEach { shortcut ->
                        val target = store.shortcutTargets[shortcut]
                        // The label is chosen in order. An assigned target shows its own label;
                        // otherwise a confirmed choice shows the default wording; otherwise the
                        // row prompts the user to choose.
                        val label = when {
                            target != null -> actions.launcherTargetLabel(target)
                            store.confirmedShortcutChoices.contains(shortcut) -> stringResource(R.string.shortcut_default, shortcut.displayLabel())
                            else -> stringResource(R.string.choose_app_or_keep_default, shortcut.displayLabel())
                        }
                        ShortcutAssignmentRow(
                            shortcut = shortcut,
                            target = target,
                            label = label,
                            actions = actions,
                            onChoose = { selectedShortcut = shortcut }
                        )
                    }
                    // This button disappears once every choice is confirmed. remember(store) keeps
                    // the same click handler across recompositions as long as the store instance
                    // stays the same.
                    if (!store.hasConfirmedAllShortcutChoices()) {
                        OutlinedButton(
                            onClick = remember(store) { ConfirmDefaultsForUnselectedShortcuts(store) },
                            modifier = Modifier.fillMaxWidth(),
                            content = ComposableSingletonsShortcutSetupDialog.keepDefaultsButtonContent
                        )
                    }
                }
                // This is read directly from the store on each composition. Finish turns on as
                // soon as the last shortcut is assigned or confirmed.
                Button(
                    onClick = onFinish,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = Dimens.dp18),
                    enabled = store.hasConfirmedAllShortcutChoices(),
                    content = ComposableSingletonsShortcutSetupDialog.finishSetupButtonContent
                )
            }
        }
    }

    // The picker is composed only while a shortcut is selected. onTarget, onReset and onDismiss
    // all set selectedShortcut to null to close it.
    selectedShortcut?.let { shortcut ->
        val isSamsung = Build.MANUFACTURER.equals("samsung", ignoreCase = true)
        // The loading indicators depend on the first-load flags above. Assigning or resetting
        // updates the store first, so the pinned sync receives the store's keys after that change.
        LauncherTargetPickerDialog(
            title = stringResource(R.string.choose_app_for_shortcut, shortcut.displaySlotLabel()),
            apps = installedApps,
            shortcuts = installedShortcuts,
            showLoading = !installedAppsLoaded,
            showShortcutLoading = !installedShortcutsLoaded,
            selected = setOfNotNull(store.shortcutTargets[shortcut]),
            actions = actions,
            onTarget = { target ->
                store.assignShortcut(shortcut, target.selectionKey)
                actions.syncPinnedLauncherShortcuts(store.pinnedLauncherSelectionKeys)
                selectedShortcut = null
            },
            onReset = {
                store.resetShortcut(shortcut)
                actions.syncPinnedLauncherShortcuts(store.pinnedLauncherSelectionKeys)
                selectedShortcut = null
            },
            resetLabel = stringResource(R.string.restore_shortcut_default, shortcut.displayLabel()),
            onDismiss = { selectedShortcut = null },
            infoText = if (isSamsung) stringResource(R.string.samsung_weather_guide) else null,
            infoActionLabel = if (isSamsung) stringResource(R.string.open_apps_settings) else null,
            onInfoAction = actions::openInstalledAppsSettings
        )
    }
}

/**
 * Shows an icon aligned to the top beside a bold title, with a smaller muted description below the
 * title.
 */
@Composable
fun OnboardingPoint(icon: ImageVector, title: String, description: String) {
    Row(verticalAlignment = Alignment.Top) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(Dimens.dp24), tint = rust)
        Column(modifier = Modifier.padding(start = Dimens.dp12)) {
            Text(title, fontWeight = FontWeight.Bold)
            Text(description, color = muted, fontSize = Dimens.sp14)
        }
    }
}

/**
 * Shows a rounded row with the key text in a dark circle, followed by its description.
 */
@Composable
fun MagicKeyRow(key: String, description: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Dimens.dp14))
            .background(MaterialTheme.colorScheme.surfaceContainerLow)
            .padding(Dimens.dp11),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(Dimens.dp36)
                .clip(CircleShape)
                .background(lightInk),
            contentAlignment = Alignment.Center
        ) {
            Text(key, color = lightPaper, fontSize = Dimens.sp20, fontWeight = FontWeight.Black)
        }
        Text(description, modifier = Modifier.padding(start = Dimens.dp12), fontWeight = FontWeight.SemiBold)
    }
}
