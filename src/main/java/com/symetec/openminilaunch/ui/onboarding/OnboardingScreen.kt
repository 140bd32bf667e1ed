/*
 * Runs a multi-page onboarding flow in which a saveable page index drives OnboardingStepContent,
 * and the system back button moves to the previous page. AI provider options and compatible AI
 * apps load on Dispatchers.IO, and both reload whenever actions.launcherAppsRevision emits a new
 * value. Messaging options load only when the messaging picker first opens. Three dialogs, each
 * shown by its own boolean state, write the user's choice into LauncherStore and then hide
 * themselves. The assistant-role flag is read once at start and read again after the role request
 * activity returns, and small private helpers wrap reads and writes of the state holders.
 */
package com.symetec.openminilaunch.ui.onboarding

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Assistant
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material.icons.filled.ImportExport
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material.icons.filled.ManageSearch
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Widgets
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.ai.AiProviderOption
import com.symetec.openminilaunch.features.messaging.MessagingProviderCatalog
import com.symetec.openminilaunch.features.messaging.MessagingProviderOption
import com.symetec.openminilaunch.model.LaunchableApp
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.settings.AiProviderPickerDialog
import com.symetec.openminilaunch.ui.settings.AppPickerDialog
import com.symetec.openminilaunch.ui.settings.MessagingProviderPickerDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun OnboardingScreen(
    store: LauncherStore,
    actions: DeviceActions,
    onFinish: () -> Unit,
) {
    val appName = stringResource(R.string.app_name)
    val launcherAppsRevision by actions.launcherAppsRevision.collectAsState()
    // rememberSaveable keeps the current page across configuration changes, while the dialog and
    // loading flags below use remember and reset to their initial values.
    val pageState = rememberSaveable { mutableIntStateOf(0) }
    val showAiPicker = remember { mutableStateOf(false) }
    val showAiAppsPicker = remember { mutableStateOf(false) }
    val pickingMessaging = remember { mutableStateOf(false) }
    val messagingOptions = remember { mutableStateOf(emptyList<MessagingProviderOption>()) }
    val messagingOptionsLoaded = remember { mutableStateOf(false) }
    val aiProvidersLoaded = remember { mutableStateOf(false) }
    // Keyed on launcherAppsRevision, so a change restarts this producer: the loaded flag drops to
    // false (the dialog shows loading) until the new list arrives, and the previous list stays
    // visible meanwhile.
    val aiProviders = produceState(initialValue = emptyList<AiProviderOption>(), launcherAppsRevision) {
        aiProvidersLoaded.value = false
        value = withContext(Dispatchers.IO, LoadAiProviderOptions(actions))
        aiProvidersLoaded.value = true
    }
    val allAiAppsLoaded = remember { mutableStateOf(false) }
    // Read only at first composition; after that it changes only through onAssistantRoleResult.
    val isAssistantRoleHeld = remember { mutableStateOf(actions.isAssistantRoleHeld()) }
    // The callback fires when the launched activity returns, whatever its result code, and
    // refreshes the assistant-role flag.
    val assignAssistantLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) {
        onAssistantRoleResult(actions, isAssistantRoleHeld, it)
    }
    // Same reload pattern as aiProviders, feeding the "other compatible apps" picker with its own
    // loaded flag.
    val allAiApps = produceState(initialValue = emptyList<LaunchableApp>(), launcherAppsRevision) {
        allAiAppsLoaded.value = false
        value = withContext(Dispatchers.IO, LoadCompatibleAiApps(actions))
        allAiAppsLoaded.value = true
    }
    // Messaging options are only loaded the first time the picker is opened.
    LaunchedEffect(pickingMessaging.value) {
        // Closing the picker flips the key and cancels an unfinished load before the loaded flag
        // is set, so the next opening loads again; once a load has completed, later openings reuse
        // the list.
        if (pickingMessaging.value && !messagingOptionsLoaded.value) {
            messagingOptions.value = withContext(Dispatchers.IO, LoadMessagingProviderOptions(actions))
            messagingOptionsLoaded.value = true
        }
    }
    // Nine titles and nine icons in matching order, both handed to OnboardingStepContent; adding a
    // page means extending both lists. They are rebuilt on every recomposition.
    val pageTitles = listOf(
        stringResource(R.string.onboarding_page_home),
        stringResource(R.string.onboarding_page_magic),
        stringResource(R.string.onboarding_page_todos),
        stringResource(R.string.onboarding_page_search),
        stringResource(R.string.onboarding_page_assistant),
        stringResource(R.string.onboarding_page_mink_day),
        stringResource(R.string.onboarding_page_spaces),
        stringResource(R.string.onboarding_page_backup),
        stringResource(R.string.onboarding_page_permissions),
    )
    val pageIcons = listOf(
        Icons.Default.Keyboard,
        Icons.Default.AutoAwesome,
        Icons.Default.Checklist,
        Icons.Default.ManageSearch,
        Icons.Default.Assistant,
        Icons.Default.Pets,
        Icons.Default.Widgets,
        Icons.Default.ImportExport,
        Icons.Default.Security,
    )

    // Consumes every back press, including on the first page, where onStepBack does nothing, so
    // back never leaves onboarding through this handler.
    BackHandler {
        onStepBack(pageState)
    }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background,
    ) {
        // The page index, dialog flags and assistant launcher are passed down so the step content
        // can change page, open pickers, request the role or finish.
        OnboardingStepContent(pageState, pageTitles, appName, pageIcons, showAiPicker, store, actions, assignAssistantLauncher, isAssistantRoleHeld, pickingMessaging, onFinish)
    }

    // Shown uninstalled providers offer onInstall, which opens the Play Store for that package,
    // and "other apps" swaps this dialog for the app picker.
    if (showAiPicker.value) {
        AiProviderPickerDialog(
            title = stringResource(R.string.choose_ai_app_title),
            options = aiProviders.value,
            selectedPackage = store.preferredAiPackage,
            loading = !aiProvidersLoaded.value,
            showUninstalled = true,
            onProvider = { option ->
                if (option.componentName != null) {
                    // A provider with a component stores both package and class, pinning one
                    // specific activity.
                    store.setPreferredAiSelection(option.componentName.packageName, option.componentName.className)
                } else {
                    // Without a component only the package is stored.
                    store.setPreferredAiSelection(option.packageName)
                }
                showAiPicker.value = false
            },
            onInstall = { actions.openPlayStore(it.packageName) },
            onResetToChooser = {
                store.setPreferredAiSelection("")
                showAiPicker.value = false
            },
            onShowOtherApps = {
                showAiPicker.value = false
                showAiAppsPicker.value = true
            },
            onDismiss = { showAiPicker.value = false },
            resetLabel = stringResource(R.string.choose_on_first_use),
        )
    }

    if (showAiAppsPicker.value) {
        // setOfNotNull turns a null preferred package into an empty selection. Picking an app
        // stores only a package, the component's package when present, and never a class name.
        AppPickerDialog(
            title = stringResource(R.string.other_compatible_apps),
            apps = allAiApps.value,
            selected = setOfNotNull(store.preferredAiPackage),
            onApp = { app ->
                store.setPreferredAiSelection(app.componentName?.packageName ?: app.packageName)
                showAiAppsPicker.value = false
            },
            onDismiss = { showAiAppsPicker.value = false },
            showLoading = !allAiAppsLoaded.value,
        )
    }

    if (pickingMessaging.value) {
        // When the stored package matches no catalog provider (null or unknown), the dialog marks
        // the "system_sms" entry as selected.
        MessagingProviderPickerDialog(
            title = stringResource(R.string.choose_preferred_messaging_app),
            providerOptions = messagingOptions.value,
            isLoadingInstalledState = !messagingOptionsLoaded.value,
            selectedProviderId = MessagingProviderCatalog.providerForPackage(store.preferredMessagingPackage)?.id
                ?: "system_sms",
            showSystemSmsOption = true,
            onSelect = { provider ->
                store.setPreferredMessagingPackage(provider.packageName.orEmpty())
                pickingMessaging.value = false
            },
            onDismiss = { pickingMessaging.value = false },
        )
    }
}

/**
 * Returns a fresh holder starting at page 0; it is not remembered, so each call yields a separate
 * state.
 */
private fun createStepState(): MutableIntState = mutableIntStateOf(0)
private fun stepOf(state: MutableIntState): Int =
    state.intValue

/**
 * These paired getters and setters only read or write the holder's value, with no checks or side
 * effects.
 */
private fun isNotificationsEnabled(state: MutableState<Boolean>): Boolean =
    state.value

private fun setNotificationsEnabled(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun setDefaultSmsApp(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isDefaultSmsApp(state: MutableState<Boolean>): Boolean =
    state.value

private fun isContactsGranted(state: MutableState<Boolean>): Boolean =
    state.value

private fun setContactsGranted(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun providerList(state: MutableState<List<MessagingProviderOption>>): List<MessagingProviderOption> =
    state.value

private fun isAssistantChosen(state: MutableState<Boolean>): Boolean =
    state.value

private fun setAssistantChosen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isCallScreeningEnabled(state: MutableState<Boolean>): Boolean =
    state.value

private fun setCallScreeningEnabled(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isDialerRoleHeld(state: MutableState<Boolean>): Boolean =
    state.value

private fun setDialerRoleHeld(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isAssistantRoleHeldState(state: MutableState<Boolean>): Boolean =
    state.value

private fun setAssistantRoleHeldState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

// Re-reads the assistant role once the role request activity returns.
internal fun onAssistantRoleResult(
    actions: DeviceActions,
    assistantRoleHeld: MutableState<Boolean>,
    @Suppress("UNUSED_PARAMETER") result: ActivityResult
) {
    // The ActivityResult is ignored: the role is queried again from actions, so a cancelled or
    // denied request still leaves the flag matching the device.
    setAssistantRoleHeldState(assistantRoleHeld, actions.isAssistantRoleHeld())
}

// Goes one step back, never below the first step.
internal fun onStepBack(step: MutableIntState) {
    // From page 3 this moves to page 2; on page 0 the index stays unchanged.
    if (stepOf(step) > 0) setStep(step, stepOf(step) - 1)
}

/**
 * Writes the index with no range check; onStepBack guards the lower bound itself.
 */
internal fun setStep(step: MutableIntState, value: Int) {
    step.intValue = value
}
