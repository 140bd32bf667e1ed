/*
 * Runs a six-page onboarding wizard in which a saved page index picks the step shown, a progress
 * bar tracks it, and Back/Next buttons move through it until the last page's button calls
 * onFinish. AI provider and launchable app lists load off the main thread when the screen enters
 * composition, and messaging options load in a coroutine from a one-time effect. The AI page opens
 * a provider chooser that can hand off to a full app picker. The messaging page requests the
 * assistant role and opens a messaging chooser. Every choice is written straight to the store, and
 * three dialogs after the surface show only while their saved flags are true.
 */
package com.symetec.openminilaunch.ui.onboarding

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.Assistant
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Contrast
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.ai.AiProviderOption
import com.symetec.openminilaunch.features.messaging.MessagingProviderOption
import com.symetec.openminilaunch.model.LaunchableApp
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun OnboardingScreen(store: LauncherStore, actions: DeviceActions, onFinish: () -> Unit) {
    // Saved with rememberSaveable so the wizard resumes on the same page after recreation; the
    // navigation row keeps it within 0..pages.lastIndex.
    var pageIndex by rememberSaveable { mutableIntStateOf(0) }
    // The dialog flags are also saveable, so a dialog open at recreation is shown again.
    var showAiChooser by rememberSaveable { mutableStateOf(false) }
    var showAppPicker by rememberSaveable { mutableStateOf(false) }
    var showMessagingChooser by rememberSaveable { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()

    // Not saved; it starts empty after each recreation until reloadMessagingOptions refills it.
    var messagingOptions by remember { mutableStateOf<List<MessagingProviderOption>>(emptyList()) }
    // Stays an empty list until listAiProviders returns on the Default dispatcher, so the chooser
    // can briefly show no options.
    val providerOptions by produceState(emptyList<AiProviderOption>()) {
        value = withContext(Dispatchers.Default) {
            actions.listAiProviders()
        }
    }
    // Read once at first composition; afterwards only the role launcher's callback updates it.
    var isMinkAssistant by remember { mutableStateOf(actions.isDefaultAssistant()) }
    // Same load pattern as the provider list; the result feeds only AiAppPickerDialog.
    val launchableApps by produceState(emptyList<LaunchableApp>()) {
        value = withContext(Dispatchers.Default) {
            actions.listLaunchableApps()
        }
    }

    // Unlike the two lists above, this load has no withContext, so messagingOptions() runs in the
    // composition scope's context; leaving the screen cancels it.
    fun reloadMessagingOptions() {
        coroutineScope.launch { messagingOptions = actions.messagingOptions() }
    }

    // The role chooser reports no reliable result, so the role is re-read on return.
    val assistantRoleLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        isMinkAssistant = actions.isDefaultAssistant()
    }

    // Keyed on Unit, so it runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        reloadMessagingOptions()
    }

    // Used only by the note card on the final page.
    val terminalCard = rememberTerminalGlowCardStyle()
    // Order matters: page-specific content is keyed by offsets from lastIndex, so with six pages
    // index 3 gets the AI chooser, 4 the assistant and messaging controls, and 5 the note.
    // Inserting or appending a page shifts which page shows each control.
    val pages = listOf(
        TerminalGlowOnboardingStep(
            body = stringResource(R.string.onboarding_page_action_menu),
            icon = Icons.Default.OpenInNew,
            title = stringResource(R.string.onboarding_page_action_menu_title)
        ),
        TerminalGlowOnboardingStep(
            body = stringResource(R.string.onboarding_page_brightness),
            icon = Icons.Default.Contrast,
            title = stringResource(R.string.onboarding_page_brightness_title)
        ),
        TerminalGlowOnboardingStep(
            body = stringResource(R.string.onboarding_page_apps),
            icon = Icons.AutoMirrored.Filled.Sort,
            title = stringResource(R.string.onboarding_page_apps_title)
        ),
        TerminalGlowOnboardingStep(
            body = stringResource(R.string.onboarding_page_ai),
            icon = Icons.Default.AutoAwesome,
            title = stringResource(R.string.onboarding_page_ai_title)
        ),
        TerminalGlowOnboardingStep(
            body = stringResource(R.string.onboarding_page_integrated_messaging),
            icon = Icons.AutoMirrored.Filled.Chat,
            title = stringResource(R.string.onboarding_page_integrated_messaging_title)
        ),
        TerminalGlowOnboardingStep(
            body = stringResource(R.string.onboarding_page_finish),
            icon = Icons.Default.CheckCircle,
            title = stringResource(R.string.onboarding_page_finish_title)
        )
    )

    Surface(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Counts the current page as done. For example, page 0 of 6 shows 1/6 ≈ 0.17 and the
            // last page shows 6/6 = 1.0; the empty drawStopIndicator suppresses the end marker.
            LinearProgressIndicator(
                progress = { (pageIndex + 1).toFloat() / pages.size },
                modifier = Modifier.fillMaxWidth(),
                drawStopIndicator = {}
            )
            val page = pages[pageIndex]
            // weight(1f) gives the body all remaining height, which keeps the navigation row at
            // the bottom; long text scrolls inside it.
            Column(modifier = Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                Icon(page.icon, contentDescription = null)
                Text(page.title)
                Text(page.body)
                // With six pages this is index 3, the AI page.
                if (pageIndex == pages.lastIndex - 2) {
                    Card {
                        OutlinedButton(onClick = { showAiChooser = true }) {
                            Icon(Icons.Default.AutoAwesome, contentDescription = null)
                            // Shows the chosen app's label when a preferred AI package is stored,
                            // and the choose prompt otherwise.
                            Text(
                                store.preferredAiPackage?.let { packageName ->
                                    stringResource(R.string.ai_app_selected, actions.appLabel(packageName))
                                } ?: stringResource(R.string.choose_an_ai_app),
                                modifier = Modifier.padding(start = Dimens.dp8)
                            )
                        }
                    }
                }
                // With six pages this is index 4, the messaging page.
                if (pageIndex == pages.lastIndex - 1) {
                    Card {
                        // Starts the system role chooser; the result is handled by
                        // assistantRoleLauncher's callback above.
                        Button(onClick = { assistantRoleLauncher.launch(actions.assistantRoleSelectionIntent()) }) {
                            Icon(Icons.Default.Assistant, contentDescription = null)
                            Text(
                                stringResource(if (isMinkAssistant) R.string.manage_mink_assistant else R.string.choose_mink_assistant),
                                modifier = Modifier.padding(start = Dimens.dp8)
                            )
                        }
                        OutlinedButton(onClick = { showMessagingChooser = true }) {
                            Icon(Icons.AutoMirrored.Filled.Chat, contentDescription = null)
                            Column(modifier = Modifier.padding(start = Dimens.dp8).weight(1f)) {
                                Text(stringResource(R.string.integrated_messaging_app_onboarding))
                                // A null messaging preference is shown as the system messages app.
                                Text(
                                    store.preferredMessagingPackage?.let { actions.appLabel(it) }
                                        ?: stringResource(R.string.system_messages),
                                    color = muted,
                                    fontSize = Dimens.sp12
                                )
                            }
                        }
                    }
                }
                // Final page, index 5.
                if (pageIndex == pages.lastIndex) {
                    OnboardingInfoCard(text = "Note: To fully enjoy Open Mini Launch, it is optimal to set \"Open Mini Launch\" as your home screen, all good launchers help with this. Feel free to try other launchers out when you want to for different UIs, but this one is clean, lightweight, and does not collect any analytics or make any network calls of any kind, EVER!", cardStyle = terminalCard)
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Disabled on the first page, so pageIndex never drops below 0.
                TextButton(onClick = { pageIndex -= 1 }, enabled = pageIndex > 0) {
                    Text(stringResource(R.string.back))
                }
                // On the last page this calls onFinish and leaves the index unchanged; on every
                // other page it advances one step.
                Button(onClick = {
                    if (pageIndex < pages.lastIndex) pageIndex += 1
                    else onFinish()
                }) {
                    Text(stringResource(if (pageIndex < pages.lastIndex) R.string.next else R.string.finish_setup))
                    // The forward arrow is dropped when the button becomes the finish action.
                    if (pageIndex < pages.lastIndex) {
                        Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null, modifier = Modifier.padding(start = Dimens.dp6))
                    }
                }
            }
        }
    }

    // A selected option with no installedPackageName leaves the stored preference unchanged but
    // still closes the dialog. Choosing another app closes this chooser before opening the picker,
    // so only one dialog shows at a time. Switch only closes the chooser, while reset clears the
    // stored app first.
    AiProviderChooserDialog(
        visible = showAiChooser,
        options = providerOptions,
        onDismiss = { showAiChooser = false },
        onOptionSelected = { option ->
            option.installedPackageName?.let(store::setPreferredAiApp)
            showAiChooser = false
        },
        onChooseOtherAppClick = {
            showAiChooser = false
            showAppPicker = true
        },
        onOpenInstallClick = { actions.openAiProviderInstallPage(it) },
        onSwitchAppClick = { showAiChooser = false },
        onResetAppClick = {
            store.resetPreferredAiApp()
            showAiChooser = false
        }
    )
    // Stores the picked app's package as the AI app, even if it is not listed as a provider.
    AiAppPickerDialog(
        visible = showAppPicker,
        apps = launchableApps,
        onDismiss = { showAppPicker = false },
        onAppSelected = { app ->
            store.setPreferredAiApp(app.packageName)
            showAppPicker = false
        }
    )
    // The system-default option clears the stored preference. Any other option stores its
    // preferencePackageName, or changes nothing when that is null; both cases close the dialog.
    MessagingProviderChooserDialog(
        visible = showMessagingChooser,
        options = messagingOptions,
        onDismiss = { showMessagingChooser = false },
        onOptionSelected = { option ->
            if (option.systemDefault) store.resetPreferredMessagingApp()
            else option.preferencePackageName?.let(store::setPreferredMessagingApp)
            showMessagingChooser = false
        }
    )
}
