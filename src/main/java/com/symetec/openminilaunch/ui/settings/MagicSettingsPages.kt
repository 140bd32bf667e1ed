/*
 * Builds settings pages for the magic box's AI app, the assistant role, messaging and file search
 * folders. Each page reads and writes LauncherStore directly and asks DeviceActions about
 * installed apps and system roles. The AI and messaging pickers open through a local picking flag.
 * Their options load on Dispatchers.IO through produceState, and a null value means still loading.
 * Search folders come from the system folder picker, and read permission is kept before the URI is
 * stored. The system SMS app is offered as a pseudo provider with SYSTEM_SMS_ID and no package.
 */
package com.symetec.openminilaunch.ui.settings

import android.content.Intent
import android.provider.DocumentsContract
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Assistant
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.CreateNewFolder
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.ai.AiProviderOption
import com.symetec.openminilaunch.features.messaging.MessagingProviderCatalog
import com.symetec.openminilaunch.features.messaging.MessagingProviderOption
import com.symetec.openminilaunch.model.SearchFolder
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.components.AppIcon
import com.symetec.openminilaunch.ui.components.SettingsRow
import com.symetec.openminilaunch.ui.components.SettingsSwitchRow
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * This id is used for the package-less SMS choice. It is also the fallback selection when the
 * stored messaging package maps to no catalog provider, so that choice's radio button is checked.
 */
private const val SYSTEM_SMS_ID = "system_sms"

@Composable
fun MagicBoxSettingsPage(store: LauncherStore, actions: DeviceActions, goBack: () -> Unit) {
    // The flag uses remember, not rememberSaveable, so an open picker is closed when the activity
    // is recreated.
    var picking by remember { mutableStateOf(false) }
    SettingsPage(stringResource(R.string.magic_box), goBack) {
        SettingsSwitchRow(stringResource(R.string.open_keyboard_on_home), stringResource(R.string.open_keyboard_on_home_description), store.openSoftwareKeyboardOnHome, UpdateOpenSoftwareKeyboardOnHomeAction(store))
        // The row shows the stored AI package's label from actions.appLabel, or the "choose on
        // first use" text when no package is stored.
        SettingsRow(stringResource(R.string.choose_ai_app), store.preferredAiPackage?.let(actions::appLabel) ?: stringResource(R.string.choose_on_first_use), Icons.Default.AutoAwesome) { picking = true }
    }
    if (picking) {
        // produceState runs once each time the dialog enters composition, so every opening loads a
        // fresh list. Closing the dialog cancels a load that is still running. Until the load
        // ends, options is null and loading is true.
        val options by produceState<List<AiProviderOption>?>(null) { value = withContext(Dispatchers.IO) { actions.aiProviderOptions() } }
        // Choosing a provider stores its package and, when present, its component class name.
        // Reset stores an empty string rather than null. Both close the dialog, but onInstall only
        // opens the store page and leaves the picker open.
        AiProviderPickerDialog(
            title = stringResource(R.string.choose_ai_app_title),
            options = options.orEmpty(),
            selectedPackage = store.preferredAiPackage,
            loading = options == null,
            showUninstalled = true,
            onProvider = { store.setPreferredAiSelection(it.packageName, it.componentName?.className); picking = false },
            onInstall = { actions.openPlayStore(it.packageName) },
            onDismiss = { picking = false },
            onResetToChooser = { store.setPreferredAiSelection(""); picking = false },
            resetLabel = stringResource(R.string.choose_on_first_use),
        )
    }
}

/** Whether the launcher is the device's assistant, and the system screen that changes it. */
@Composable
fun MinkAssistantSettingsPage(actions: DeviceActions, goBack: () -> Unit) {
    // held is read once on first composition. After that it is refreshed only when the role
    // selection screen returns. The result code is ignored, and the role is queried again instead.
    var held by remember { mutableStateOf(actions.isAssistantRoleHeld()) }
    val roleScreen = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { held = actions.isAssistantRoleHeld() }
    SettingsPage(stringResource(R.string.mink_assistant), goBack) {
        Text(stringResource(R.string.assistant_settings_description), color = muted, fontSize = Dimens.sp13)
        // The title and summary switch between the active and the enable wording based on held.
        SettingsRow(
            stringResource(if (held) R.string.assistant_active_title else R.string.assistant_enable_title),
            stringResource(if (held) R.string.assistant_active_summary else R.string.assistant_optional_summary),
            Icons.Default.Assistant,
        ) { roleScreen.launch(actions.assistantRoleSelectionIntent()) }
    }
}

@Composable
fun MessagingSettingsPage(store: LauncherStore, actions: DeviceActions, goBack: () -> Unit) {
    var picking by remember { mutableStateOf(false) }
    SettingsPage(stringResource(R.string.messaging), goBack) {
        SettingsSwitchRow(stringResource(R.string.send_messages_automatically), stringResource(R.string.send_messages_automatically_description), store.sendMessagesAutomatically, UpdateSendMessagesAutomaticallyAction(store))
        // When no messaging package is stored, the row shows the system messages label.
        SettingsRow(stringResource(R.string.preferred_messaging_app), store.preferredMessagingPackage?.let(actions::appLabel) ?: stringResource(R.string.system_messages), Icons.Default.Forum) { picking = true }
    }
    if (picking) {
        // Follows the same loading pattern as the AI picker: options are fetched on IO each time
        // the dialog opens, and null means still loading.
        val options by produceState<List<MessagingProviderOption>?>(null) { value = withContext(Dispatchers.IO) { actions.messagingProviderOptions() } }
        // The selected id comes from looking up the stored package in the catalog. A null package
        // or an unknown one falls back to SYSTEM_SMS_ID. Choosing the system SMS option stores
        // packageName.orEmpty(), which is an empty string.
        MessagingProviderPickerDialog(
            title = stringResource(R.string.choose_preferred_messaging_app),
            providerOptions = options.orEmpty(),
            isLoadingInstalledState = options == null,
            selectedProviderId = MessagingProviderCatalog.providerForPackage(store.preferredMessagingPackage)?.id ?: SYSTEM_SMS_ID,
            showSystemSmsOption = true,
            onSelect = { store.setPreferredMessagingPackage(it.packageName.orEmpty()); picking = false },
            onDismiss = { picking = false },
        )
    }
}

/** The installed messaging apps, and the system's SMS app as a choice without a package. */
@Composable
fun MessagingProviderPickerDialog(
    title: String,
    providerOptions: List<MessagingProviderOption>,
    isLoadingInstalledState: Boolean,
    selectedProviderId: String,
    showSystemSmsOption: Boolean,
    onSelect: (MessagingProviderOption) -> Unit,
    onDismiss: () -> Unit,
) {
    // The system option is built on every composition with a null package, so ProviderSection
    // draws no app icon for it.
    val systemSms = MessagingProviderOption(SYSTEM_SMS_ID, stringResource(R.string.system_messages), null, 0)
    // The only button is cancel; choosing happens by tapping a row. When showSystemSmsOption is
    // true, the system option is placed before the providers. Its id then shares the list's key
    // space, so no provider may also use SYSTEM_SMS_ID.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
        title = { Text(title) },
        text = {
            if (isLoadingInstalledState) CircularProgressIndicator()
            else LazyColumn { ProviderSection(listOfNotNull(systemSms.takeIf { showSystemSmsOption }) + providerOptions, selectedProviderId, onSelect) }
        },
    )
}

/**
 * Lists options keyed by id, so ids must be unique. Tapping either the row or its radio button
 * calls onProvider. A radio is checked when the option's id equals selectedProviderId.
 */
private fun LazyListScope.ProviderSection(options: List<MessagingProviderOption>, selectedProviderId: String, onProvider: (MessagingProviderOption) -> Unit) {
    items(options, key = { it.id }) { option ->
        Row(Modifier.fillMaxWidth().clickable { onProvider(option) }, verticalAlignment = Alignment.CenterVertically) {
            RadioButton(option.id == selectedProviderId, { onProvider(option) })
            // An app icon is shown only for options that have a package.
            option.packageName?.let { AppIcon(it, null, Dimens.dp34) }
            Text(option.label, Modifier.padding(start = Dimens.dp8))
        }
    }
}

/** The folders the magic box searches: added through the system's folder picker, kept in the store. */
@Composable
fun FileSearchSettingsPage(store: LauncherStore, goBack: () -> Unit) {
    val context = LocalContext.current
    // The uri is null when the user backs out of the picker, and then nothing is stored.
    val folderPicker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri != null) {
            // Taking a persistable grant keeps read access to the tree after the app process ends.
            // Without it, the stored URI could not be read later.
            context.contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The label is the part of the tree document id after its last colon. For example,
            // "primary:Documents/Notes" becomes "Documents/Notes". If that part is empty, as for
            // "primary:", the whole URI string is used instead.
            val label = DocumentsContract.getTreeDocumentId(uri).substringAfterLast(':').ifEmpty { uri.toString() }
            store.addSearchFolder(SearchFolder(uri.toString(), label))
        }
    }
    SettingsPage(stringResource(R.string.file_search), goBack) {
        Text(stringResource(R.string.file_search_description), color = muted, fontSize = Dimens.sp13)
        // The empty message shows only when there are no folders. The loop below then draws
        // nothing.
        if (store.searchFolders.isEmpty()) Text(stringResource(R.string.no_document_folders), color = muted)
        store.searchFolders.forEach { folder ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Folder, null)
                Text(folder.label, Modifier.weight(1f).padding(horizontal = Dimens.dp10))
                // Removal goes straight to the store, with no confirmation step.
                IconButton(onClick = { store.removeSearchFolder(folder) }) { Icon(Icons.Default.Delete, stringResource(R.string.remove_folder)) }
            }
        }
        // Passing null starts the picker without an initial folder.
        AddSearchFolderButton { folderPicker.launch(null) }
    }
}

/**
 * This is just the button. The caller decides what a click does, here launching the folder picker.
 */
@Composable
internal fun AddSearchFolderButton(onClick: () -> Unit) {
    OutlinedButton(onClick = onClick) {
        Icon(Icons.Default.CreateNewFolder, null)
        Text(stringResource(R.string.add_search_folder), Modifier.padding(start = Dimens.dp8))
    }
}
