/*
 * Three settings pages built on the shared SettingsPage frame, each reading and writing
 * LauncherStore directly. The launcher page holds the home-role request and a discovery switch.
 * The shortcuts page lists each home slot and drawer entry and opens one target picker at a time,
 * passing the store's pinned keys back to the platform after every change. The appearance page
 * wires up theme, status bar, home panel, app background and icon settings. It also has an
 * image-crop dialog and a full-screen cover shown while a new icon style is applied.
 */
package com.symetec.openminilaunch.ui.settings

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.data.MAX_DRAWER_TARGETS
import com.symetec.openminilaunch.features.appearance.HomeWallpaperRepository
import com.symetec.openminilaunch.model.LauncherAppTarget
import com.symetec.openminilaunch.model.LauncherShortcutTarget
import com.symetec.openminilaunch.model.Shortcut
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.components.SectionLabel
import com.symetec.openminilaunch.ui.components.SettingsRow
import com.symetec.openminilaunch.ui.components.SettingsSwitchRow
import com.symetec.openminilaunch.ui.launcher.displayLabel
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * The switch shows the stored value and hands changes straight to the store's updater; the page
 * keeps no state of its own.
 */
@Composable
fun LauncherSettingsPage(store: LauncherStore, requestHomeRole: () -> Unit, goBack: () -> Unit) {
    SettingsPage(stringResource(R.string.launcher), goBack) {
        SettingsRow(stringResource(R.string.default_home_app), stringResource(R.string.choose_as_launcher), Icons.Default.Home, onClick = requestHomeRole)
        SettingsSwitchRow(stringResource(R.string.include_app_shortcuts), stringResource(R.string.add_to_search_and_all_apps_description), store.includeAppShortcutsInDiscovery, store::updateIncludeAppShortcutsInDiscovery)
    }
}

/** The six home shortcuts and the drawer, each chosen through the launcher target picker. */
@Composable
fun ShortcutsSettingsPage(store: LauncherStore, actions: DeviceActions, goBack: () -> Unit) {
    // Each revision is a key of the matching produceState below, so when the platform bumps it the
    // list loads again on the IO dispatcher.
    val appsRevision by actions.launcherAppsRevision.collectAsState()
    val shortcutsRevision by actions.launcherShortcutsRevision.collectAsState()
    // The value is null until the first load finishes. The pickers read null as still loading and
    // get an empty list meanwhile. A later reload keeps the previous list until the new one
    // arrives.
    val apps by produceState<List<LauncherAppTarget>?>(null, appsRevision) { value = withContext(Dispatchers.IO) { actions.installedApps() } }
    val shortcuts by produceState<List<LauncherShortcutTarget>?>(null, shortcutsRevision) { value = withContext(Dispatchers.IO) { actions.installedShortcuts() } }
    // A non-null slot opens the picker for that home shortcut. Choosing, resetting or dismissing
    // sets it back to null.
    var editing by remember { mutableStateOf<Shortcut?>(null) }
    // This is the index of the drawer entry being replaced. A value equal to the current drawer
    // size means a new entry is being added.
    var drawerSlot by remember { mutableStateOf<Int?>(null) }
    // Sends the store's current pinned selection keys to the platform. It is called after every
    // assign, reset and drawer change, so the platform side follows the store.
    val syncPinned = { actions.syncPinnedLauncherShortcuts(store.pinnedLauncherSelectionKeys) }
    SettingsPage(stringResource(R.string.shortcuts_and_drawer), goBack) {
        Text(stringResource(R.string.home_shortcuts_description), color = muted, fontSize = Dimens.sp13)
        SectionLabel(stringResource(R.string.home_shortcuts))
        // Rows follow the store's effective order, not enum order. A slot with no assigned target
        // shows the default string formatted with its own name, e.g. CALL's label inside
        // shortcut_default.
        store.effectiveShortcutOrder.forEach { shortcut ->
            val target = store.shortcutTargets[shortcut]?.let(actions::launcherTargetLabel) ?: stringResource(R.string.shortcut_default, shortcut.displayLabel())
            SettingsRow(shortcut.displayLabel(), target, Icons.Default.Apps) { editing = shortcut }
        }
        SectionLabel(stringResource(R.string.your_drawer))
        store.drawerTargets.forEachIndexed { index, key ->
            SettingsRow(actions.launcherTargetLabel(key), stringResource(R.string.choose_drawer_apps), Icons.Default.Apps) { drawerSlot = index }
        }
        // The add row appears only while the drawer holds fewer than MAX_DRAWER_TARGETS entries.
        // Its slot index equals the current size, which the picker below reads as an append.
        if (store.drawerTargets.size < MAX_DRAWER_TARGETS) SettingsRow(stringResource(R.string.add_shortcut), stringResource(R.string.choose_drawer_apps), Icons.Default.Add) { drawerSlot = store.drawerTargets.size }
    }
    // The slot picker marks the current target, if any, as selected. Reset restores the slot's
    // default and also resyncs the pins.
    editing?.let { shortcut ->
        LauncherTargetPickerDialog(
            title = stringResource(R.string.choose_app_for_shortcut, shortcut.displayLabel()),
            apps = apps.orEmpty(),
            shortcuts = shortcuts.orEmpty(),
            selected = setOfNotNull(store.shortcutTargets[shortcut]),
            actions = actions,
            onTarget = { store.assignShortcut(shortcut, it.selectionKey); syncPinned(); editing = null },
            onReset = { store.resetShortcut(shortcut); syncPinned(); editing = null },
            resetLabel = stringResource(R.string.restore_shortcut_default, shortcut.displayLabel()),
            onDismiss = { editing = null },
            showLoading = apps == null,
            showShortcutLoading = shortcuts == null,
        )
    }
    // The drawer picker marks every drawer entry as selected and offers no reset. A slot below the
    // size replaces that entry, and any other slot appends. For example, with three entries slot 1
    // replaces the second and slot 3 adds a fourth.
    drawerSlot?.let { slot ->
        LauncherTargetPickerDialog(
            title = stringResource(R.string.your_drawer),
            apps = apps.orEmpty(),
            shortcuts = shortcuts.orEmpty(),
            selected = store.drawerTargets.toSet(),
            actions = actions,
            onTarget = {
                if (slot < store.drawerTargets.size) store.replaceDrawerTarget(slot, it.selectionKey) else store.addDrawerTarget(it.selectionKey)
                syncPinned()
                drawerSlot = null
            },
            onDismiss = { drawerSlot = null },
            showLoading = apps == null,
            showShortcutLoading = shortcuts == null,
        )
    }
}

/** Theme, status bar, the home panel, the app background (a colour or a cropped image) and the icons. */
@Composable
fun AppearanceSettingsPage(store: LauncherStore, goBack: () -> Unit) {
    val context = LocalContext.current
    // Remembered per context, so one repository serves the page while it stays composed.
    val wallpapers = remember(context) { HomeWallpaperRepository(context) }
    var cropUri by remember { mutableStateOf<Uri?>(null) }
    // GetContent delivers the picked image's Uri, or null on cancel. A non-null Uri opens the crop
    // dialog at the bottom of this page.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { cropUri = it }
    // Holds the label of the style being applied. While it is non-null, the cover is shown and the
    // icon pack setting is passed false.
    var applyingIconStyle by remember { mutableStateOf<String?>(null) }
    val useColor = SetAppBackgroundColorAction(store)
    // Deletes the stored image and then clears the store's reference. Both background choices
    // other than picking an image call it first, so a colour or the theme default replaces any
    // image.
    val removeWallpaper = { wallpapers.remove(); store.homeWallpaper = null }
    Box {
        SettingsPage(stringResource(R.string.appearance), goBack) {
            ThemeChooser(store.themePreference, SetThemeAction(store))
            SettingsSwitchRow(stringResource(R.string.hide_status_bar), stringResource(R.string.hide_status_bar_description), store.hideStatusBar, UpdateHideStatusBarAction(store))
            SettingsSwitchRow(stringResource(R.string.align_pill_to_bottom), stringResource(R.string.align_pill_to_bottom_description), store.alignHomePanelBottom, UpdateAlignHomePanelBottomAction(store))
            HomePanelColorSetting(store.effectiveHomePanelColorArgb, store.homePanelTransparency, SetHomePanelColorAction(store), SetHomePanelTransparencyAction(store))
            // The image key falls back to 0 when no wallpaper is set. A picked image reaches the
            // store only after the crop dialog completes.
            AppBackgroundSetting(
                store.effectiveAppBackgroundColorArgb,
                store.homeWallpaper != null,
                store.homeWallpaper?.key ?: 0,
                onColorSelected = { removeWallpaper(); useColor(it) },
                onChooseImage = { pickImage.launch("image/*") },
                onUseThemeDefault = { removeWallpaper(); useColor(null) },
            )
            IconPackAppearanceSettings(store, applyingIconStyle == null) { applyingIconStyle = it }
            MinkIconColorSetting(store)
        }
        // Icons redraw in the new style behind this screen; it stays at least a second.
        applyingIconStyle?.let { label ->
            LaunchedEffect(label) {
                // The effect is keyed on the label, so choosing another style while the cover is
                // up restarts the one-second wait.
                delay(1_000)
                applyingIconStyle = null
            }
            // Drawn after SettingsPage inside the Box, so it covers the whole page.
            Surface(Modifier.fillMaxSize()) { IconStyleApplyingScreen(label) }
        }
    }
    // Both callbacks clear cropUri, which removes the dialog. Only the first of them writes a new
    // wallpaper to the store; the other leaves the current one as it is.
    cropUri?.let { uri ->
        WallpaperCropDialog(uri, wallpapers::save, { store.homeWallpaper = it; cropUri = null }, { cropUri = null })
    }
}
