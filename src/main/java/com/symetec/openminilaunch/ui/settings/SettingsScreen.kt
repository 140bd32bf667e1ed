/*
 * The settings hub: a fixed list of entries, each leading to one page, and a screen that shows
 * either that list or a single page. The current page lives in saveable state seeded from the
 * destination argument. Every page gets the same goBack, which returns to the overview. System
 * back does the same, except on the overview, where it closes settings.
 */
package com.symetec.openminilaunch.ui.settings

import androidx.activity.compose.BackHandler
import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AddToHomeScreen
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Assistant
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.ImportExport
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material.icons.filled.Security
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.wellbeing.UsageInsightsRepository
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.components.SettingsRow
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted
import com.symetec.openminilaunch.ui.wellbeing.SocialAppsDialog

/**
 * Holds resource ids rather than strings, so the overview resolves them in the current locale when
 * it draws.
 */
private class SettingsEntry(val destination: SettingsDestination, @StringRes val title: Int, @StringRes val summary: Int, val icon: ImageVector)

/**
 * The order here is the order of the overview rows. There are twelve entries and none for
 * OVERVIEW, so the overview never links to itself.
 */
private val settingsEntries = listOf(
    SettingsEntry(SettingsDestination.LAUNCHER, R.string.launcher, R.string.settings_launcher_summary, Icons.Default.Home),
    SettingsEntry(SettingsDestination.APPEARANCE, R.string.appearance, R.string.appearance_summary, Icons.Default.Palette),
    SettingsEntry(SettingsDestination.SHORTCUTS, R.string.shortcuts_and_drawer, R.string.home_shortcuts_description, Icons.Default.Apps),
    SettingsEntry(SettingsDestination.PIN_SHORTCUT_REQUESTS, R.string.add_to_home_confirmation, R.string.pin_shortcut_presentation_description, Icons.Default.AddToHomeScreen),
    SettingsEntry(SettingsDestination.MAGIC_BOX, R.string.magic_box, R.string.settings_magic_box_summary, Icons.Default.AutoAwesome),
    SettingsEntry(SettingsDestination.MINK_ASSISTANT, R.string.mink_assistant, R.string.settings_assistant_summary, Icons.Default.Assistant),
    SettingsEntry(SettingsDestination.MESSAGING, R.string.messaging, R.string.settings_messaging_summary, Icons.AutoMirrored.Filled.Send),
    SettingsEntry(SettingsDestination.FILE_SEARCH, R.string.file_search, R.string.file_search_description, Icons.Default.Folder),
    SettingsEntry(SettingsDestination.MINK_DAY, R.string.mink_day, R.string.settings_mink_day_summary, Icons.Default.Pets),
    SettingsEntry(SettingsDestination.BACKUP_RESTORE, R.string.backup_and_restore, R.string.settings_backup_summary, Icons.Default.ImportExport),
    SettingsEntry(SettingsDestination.PERMISSIONS, R.string.permissions, R.string.settings_permissions_summary, Icons.Default.Security),
    SettingsEntry(SettingsDestination.ABOUT, R.string.about, R.string.settings_about_summary, Icons.Default.Info),
)

/** Settings: the overview of the pages, or the page of [destination]; back returns to the overview, and from there closes. */
@Composable
fun SettingsScreen(
    store: LauncherStore,
    actions: DeviceActions,
    requestHomeRole: () -> Unit,
    onRepeatTutorial: () -> Unit,
    destination: SettingsDestination,
    onBackToHomeWithEntrance: () -> Unit,
    onClose: () -> Unit,
) {
    // Keyed on destination, so a new destination argument discards the saved page and starts
    // there. With the same destination, the user's page survives recreation.
    var page by rememberSaveable(destination) { mutableStateOf(destination) }
    // Every page's back goes to the overview, not to the page that linked to it. For example,
    // opening PERMISSIONS from MINK_DAY and going back lands on the overview.
    val goBack = { page = SettingsDestination.OVERVIEW }
    // System back steps to the overview from any page and closes from the overview. The overview's
    // own header arrow calls onBackToHomeWithEntrance instead.
    BackHandler { if (page == SettingsDestination.OVERVIEW) onClose() else goBack() }
    when (page) {
        SettingsDestination.OVERVIEW -> SettingsPage(stringResource(R.string.settings), onBackToHomeWithEntrance) {
            Text(stringResource(R.string.settings_overview_description), color = muted, fontSize = Dimens.sp13)
            // Tapping a row only switches the page state; the screen itself stays.
            settingsEntries.forEach { entry -> SettingsRow(stringResource(entry.title), stringResource(entry.summary), entry.icon) { page = entry.destination } }
        }
        SettingsDestination.LAUNCHER -> LauncherSettingsPage(store, requestHomeRole, goBack)
        SettingsDestination.APPEARANCE -> AppearanceSettingsPage(store, goBack)
        SettingsDestination.SHORTCUTS -> ShortcutsSettingsPage(store, actions, goBack)
        SettingsDestination.PIN_SHORTCUT_REQUESTS -> PinShortcutRequestsSettingsPage(store, goBack)
        SettingsDestination.MAGIC_BOX -> MagicBoxSettingsPage(store, actions, goBack)
        SettingsDestination.MINK_ASSISTANT -> MinkAssistantSettingsPage(actions, goBack)
        SettingsDestination.MESSAGING -> MessagingSettingsPage(store, actions, goBack)
        SettingsDestination.FILE_SEARCH -> FileSearchSettingsPage(store, goBack)
        SettingsDestination.BACKUP_RESTORE -> BackupRestoreSettingsPage(store, goBack)
        // Only this branch keeps local state. It is remembered inside the branch, so it is dropped
        // whenever the page changes.
        SettingsDestination.MINK_DAY -> {
            val context = LocalContext.current
            var pickingSocialApps by remember { mutableStateOf(false) }
            // hasAccess is read when this branch enters composition and remembered while it stays.
            // Returning to MINK_DAY, e.g. after granting on PERMISSIONS, reads it again.
            MinkDaySettingsPage(store, remember { UsageInsightsRepository(context.applicationContext).hasAccess() }, { pickingSocialApps = true }, { page = SettingsDestination.PERMISSIONS }, goBack)
            if (pickingSocialApps) SocialAppsDialog(store) { pickingSocialApps = false }
        }
        // The permissions page can jump to MINK_ASSISTANT, as MINK_DAY jumps here. Back from
        // either target still returns to the overview.
        SettingsDestination.PERMISSIONS -> PermissionsSettings(actions, { page = SettingsDestination.MINK_ASSISTANT }, goBack)
        SettingsDestination.ABOUT -> AboutSettingsPage(store, actions, onRepeatTutorial, goBack)
    }
}
