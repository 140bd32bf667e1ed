package com.symetec.openminilaunch.ui.magic

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.EditNote
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.ai.AiHandoffMode
import com.symetec.openminilaunch.features.files.FileSearchRepository
import com.symetec.openminilaunch.features.messaging.MessageDraft
import com.symetec.openminilaunch.features.messaging.MessagingSendRoute
import com.symetec.openminilaunch.features.messaging.sendConversationDraft
import com.symetec.openminilaunch.features.messaging.sendMessage
import com.symetec.openminilaunch.features.wellbeing.MinkAppAccessState
import com.symetec.openminilaunch.model.CommunicationRecipient
import com.symetec.openminilaunch.model.LauncherAppTarget
import com.symetec.openminilaunch.model.LauncherShortcutTarget
import com.symetec.openminilaunch.model.looksLikePhoneRecipient
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.launcher.hasMediaAccess
import com.symetec.openminilaunch.ui.launcher.supportsDirectSms
import com.symetec.openminilaunch.ui.settings.AiProviderPickerDialog
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.magicAppColor
import com.symetec.openminilaunch.ui.theme.magicCallColor
import com.symetec.openminilaunch.ui.theme.magicEventColor
import com.symetec.openminilaunch.ui.theme.magicNoteColor
import com.symetec.openminilaunch.ui.wellbeing.MinkPausedAppDialog
import com.symetec.openminilaunch.ui.theme.magicTextColor
import com.symetec.openminilaunch.ui.theme.magicTodoColor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The order here is the order of the hint rows shown while the field is empty, and membership
 * decides whether a first character counts as a command.
 */
private val commandKeys = listOf('-', '/', '+', '@', '#', '?')

/**
 * Maps a command character to its label resource; null or any other character gets the plain
 * search label.
 */
private fun commandLabel(key: Char?): Int = when (key) {
    '-' -> R.string.magic_create_todo
    '/' -> R.string.magic_send_note
    '+' -> R.string.magic_create_event
    '@' -> R.string.magic_text_contact
    '#' -> R.string.magic_call_contact
    '?' -> R.string.magic_find_app
    else -> R.string.search
}

/**
 * Composable only because the fallback colour reads MaterialTheme; a null or unknown key gets the
 * on-surface colour with a search icon.
 */
@Composable
private fun commandVisuals(key: Char?): MagicActionVisuals = when (key) {
    '-' -> MagicActionVisuals(magicTodoColor, Icons.Default.CheckCircle)
    '/' -> MagicActionVisuals(magicNoteColor, Icons.Default.EditNote)
    '+' -> MagicActionVisuals(magicEventColor, Icons.Default.Event)
    '@' -> MagicActionVisuals(magicTextColor, Icons.AutoMirrored.Filled.Send)
    '#' -> MagicActionVisuals(magicCallColor, Icons.Default.Phone)
    '?' -> MagicActionVisuals(magicAppColor, Icons.Default.Apps)
    else -> MagicActionVisuals(MaterialTheme.colorScheme.onSurface, Icons.Default.Search)
}

/**
 * The magic box: plain text searches the web, files and the preferred AI app; a leading `-` adds a todo, `/` makes
 * a note, `+` an event, `@` a message, `#` a call and `?` finds an app. On home it sits at the bottom and opens
 * upwards; standalone (the assistant) it is open from the start and [onOpenApp] ends the session.
 */
@Composable
fun MagicBox(
    store: LauncherStore,
    deviceActions: DeviceActions,
    modifier: Modifier = Modifier,
    panelModifier: Modifier = Modifier,
    minkFeatureEnabled: Boolean = true,
    openSoftwareKeyboard: Boolean = false,
    autoFocusSearch: Boolean = false,
    isStandalone: Boolean = false,
    forceOpaque: Boolean = false,
    refreshKey: Int = 0,
    onModeChange: (String?) -> Unit = {},
    onExpandedChange: (Boolean) -> Unit = {},
    onOpenApp: () -> Unit = {},
    minkState: MinkAppAccessState? = null,
) {
    // The file search state, key correction and lifecycle observer all live in this composition,
    // so state here is lost if the box leaves composition.
    val actions = deviceActions
    val context = LocalContext.current
    val keyboard = LocalSoftwareKeyboardController.current
    val focusRequester = remember { FocusRequester() }
    // The whole field value, cursor included, so that programmatic text such as a tapped command
    // key can place the caret after it.
    val text = remember { mutableStateOf(TextFieldValue()) }
    // Set only once an `@` message has a target; from then on the field holds the message body.
    val selectedRecipient = remember { mutableStateOf<SelectedMessageRecipient?>(null) }
    // Keeps a command meaning after its character is no longer in the field; selectRecipient locks
    // `@` when it clears the text.
    val lockedPrefix = remember { mutableStateOf<Char?>(null) }
    // A standalone box starts open, while the home box waits for focus or a key.
    val expanded = remember { mutableStateOf(isStandalone) }
    // Remembered so that its pending character survives the recomposition between the key event
    // and the field's next change.
    val keyCorrection = remember { InitialHardwareKeyCorrection() }
    // Built on the application context so that it does not hold on to the hosting activity.
    val repository = remember { FileSearchRepository(context.applicationContext) }
    val resultsScroll = rememberScrollState()
    // Read once here and refreshed on each resume by the observer below.
    var hasMediaAccess by remember { mutableStateOf(hasMediaAccess(context)) }
    var showAiPicker by remember { mutableStateOf(false) }
    var showMessagingApps by remember { mutableStateOf(false) }
    var callName by remember { mutableStateOf("") }
    var pausedAppName by remember { mutableStateOf<String?>(null) }

    // Prefix and query are derived again on every recomposition. For "-milk" with no lock, the
    // prefix is '-' and the query is "milk". With '@' locked and "hi" typed, the prefix is '@' and
    // the query is "hi", with nothing dropped.
    val raw = text.value.text
    val prefix = lockedPrefix.value ?: raw.firstOrNull()?.takeIf { it in commandKeys }
    // Drops the first character only when it supplied the prefix; a locked prefix is not in the
    // text.
    val query = (if (lockedPrefix.value != null || prefix == null) raw else raw.drop(1)).trim()
    // Files are searched only for plain text; any command passes an empty query.
    val fileSearchState = rememberMagicFileSearchState(if (prefix == null) query else "", store, repository, hasMediaAccess, resultsScroll)
    // dismissBox receives onOpenApp as well as every piece of box state, so closing the box also
    // completes a standalone session.
    val dismissBox: () -> Unit = DismissMagicBox(
        keyboard, onExpandedChange, onOpenApp, fileSearchState, keyCorrection, text, selectedRecipient, lockedPrefix, expanded,
    )
    // A confirmed call also closes the box through dismissBox.
    val callFlow = rememberMagicCallFlow(actions, onSessionComplete = dismissBox)

    // Media access granted in the system settings counts once the user is back.
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on the lifecycle, so the observer is added again only if the owner changes.
    DisposableEffect(lifecycle) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                hasMediaAccess = hasMediaAccess(context)
            }
        }
        lifecycle.addObserver(observer)
        // The returned value is the effect's disposal result, built from the same lifecycle and
        // observer that were added.
        RemoveMagicBoxLifecycleObserver(lifecycle, observer)
    }
    // Back is taken only while the box is open; when it is closed, back goes to whatever is below.
    BackHandler(enabled = expanded.value, onBack = dismissBox)
    // Runs on first composition and whenever refreshKey or the feature flag changes. The home box
    // closes first, then focus and the keyboard are requested when asked for.
    LaunchedEffect(refreshKey, minkFeatureEnabled) {
        if (expanded.value && !isStandalone) dismissBox()
        if (autoFocusSearch || (openSoftwareKeyboard && minkFeatureEnabled)) {
            focusRequester.requestFocus()
            keyboard?.show()
        }
    }

    // These lists start empty and reload on the IO dispatcher each time refreshKey changes, so the
    // first frames show no AI or messaging choices.
    val aiProviders by produceState(emptyList(), refreshKey) { value = withContext(Dispatchers.IO) { LoadAiProviders(actions)(this) } }
    val allAiApps by produceState(emptyList(), refreshKey) { value = withContext(Dispatchers.IO) { LoadCompatibleAiApps(actions)(this) } }
    val messagingProviders by produceState(emptyList(), refreshKey) {
        value = withContext(Dispatchers.IO) { LoadMessagingProviders(actions)(this) }
    }
    // Revision counters from DeviceActions; each change reloads the installed apps or shortcuts
    // below.
    val appsRevision by actions.launcherAppsRevision.collectAsState()
    val shortcutsRevision by actions.launcherShortcutsRevision.collectAsState()
    val apps by produceState(emptyList<LauncherAppTarget>(), appsRevision) { value = withContext(Dispatchers.IO) { actions.installedApps() } }
    // The conversations messaging apps publish as shortcuts.
    val conversations by produceState(emptyList<LauncherShortcutTarget>(), shortcutsRevision, messagingProviders) {
        // Providers without a package name are dropped, so only shortcuts from known messaging
        // packages remain.
        val packages = messagingProviders.mapNotNull { it.packageName }.toSet()
        value = withContext(Dispatchers.IO) { actions.installedShortcuts().filter { it.packageName in packages } }
    }
    // True while `@` still needs a target, and always for `#`, which has no later step.
    val pickingRecipient = (prefix == '@' && selectedRecipient.value == null) || prefix == '#'
    // Contacts are looked up only while picking and with a non-empty query; otherwise the list is
    // emptied, so stale matches are not shown.
    val contacts by produceState(emptyList<SelectedMessageRecipient.AddressRecipient>(), pickingRecipient, query) {
        value = if (pickingRecipient && query.isNotEmpty()) withContext(Dispatchers.IO) { findContacts(context, query) } else emptyList()
    }
    // Case-insensitive label match, for example "ann" matching a conversation labelled "Anna".
    val matchingConversations = if (prefix == '@' && query.isNotEmpty()) conversations.filter { it.label.contains(query, ignoreCase = true) } else emptyList()
    // At most 8 apps are listed, and submit opens the first of them.
    val matchingApps = if (prefix == '?') apps.filter { it.label.contains(query, ignoreCase = true) }.take(8) else emptyList()

    val preferredAi = store.preferredAiPackage
    // A known provider counts only when it is installed and matches the stored package. otherAiApp
    // is the fallback for any compatible app with that package.
    val aiProvider = aiProviders.firstOrNull { it.installed && it.packageName == preferredAi }
    val otherAiApp = allAiApps.firstOrNull { it.packageName == preferredAi }
    // Pairs a stored activity class with the preferred package so the hand-off can target that
    // exact activity.
    val chosenAiActivity = store.preferredAiClassName?.let { ComponentName(preferredAi!!, it) }
    val displayLabel = AppDisplayLabel(actions)

    // Does nothing when already open, so onExpandedChange(true) fires once per opening.
    fun expand() {
        if (!expanded.value) {
            expanded.value = true
            onExpandedChange(true)
        }
    }
    // Clearing the text makes what is typed next the message body. For example, typing "@Ann" and
    // picking Ann leaves an empty field with '@' locked.
    fun selectRecipient(recipient: SelectedMessageRecipient) {
        selectedRecipient.value = recipient
        lockedPrefix.value = '@'
        text.value = TextFieldValue()
    }
    // Only records the contact. The confirmation dialog below appears because recipientToConfirm
    // is now set, and the call happens through callFlow.
    fun callContact(contact: SelectedMessageRecipient.AddressRecipient) {
        callName = contact.name
        callFlow.recipientToConfirm = contact.recipient
    }
    // A paused app shows the pause dialog instead. The box closes only if the launch reports
    // success.
    fun openApp(app: LauncherAppTarget) {
        if (minkState?.isPaused(app) == true) pausedAppName = app.label
        else if (actions.launchLauncherTarget(app)) dismissBox()
    }
    // Tries the installed preferred provider with its own hand-off mode, then any compatible app
    // with that package as a text share. With neither, it opens the picker and keeps the box open.
    fun askAi() {
        val handedOff = when {
            aiProvider != null -> handOffToAi(context, actions, aiProvider.packageName, aiProvider.handoffMode, chosenAiActivity ?: aiProvider.componentName, query)
            otherAiApp != null -> handOffToAi(context, actions, otherAiApp.packageName, AiHandoffMode.TEXT_SHARE, chosenAiActivity ?: otherAiApp.componentName, query)
            else -> false.also { showAiPicker = true }
        }
        if (handedOff) dismissBox()
    }
    // Direct SMS is allowed only with telephony messaging, the assistant role and SEND_SMS.
    // sendMessage returns the route it used, or null when nothing could send. A "sent" toast shows
    // for direct SMS only, a warning shows for null, other routes are silent, and the box closes
    // in every case.
    fun sendDraft(draft: MessageDraft, route: MessagingSendRoute) {
        val directSmsAllowed = supportsDirectSms(context) && actions.isAssistantRoleHeld() && isGranted(context, Manifest.permission.SEND_SMS)
        when (sendMessage(context, draft, route, store.preferredMessagingPackage, directSmsAllowed)) {
            MessagingSendRoute.DIRECT_SMS -> Toast.makeText(context, R.string.message_sent, Toast.LENGTH_SHORT).show()
            null -> Toast.makeText(context, R.string.no_compatible_messaging_app, Toast.LENGTH_LONG).show()
            else -> Unit
        }
        dismissBox()
    }
    // Enter acts on the first result shown for the current mode. If that list is empty, the let is
    // skipped and nothing happens, so the box stays open. Conversations win over contacts when
    // choosing an `@` target.
    fun submit() {
        when {
            prefix == '#' -> contacts.firstOrNull()?.let(::callContact)
            prefix == '?' -> matchingApps.firstOrNull()?.let(::openApp)
            prefix == '@' && selectedRecipient.value == null ->
                (matchingConversations.firstOrNull()?.let { SelectedMessageRecipient.ConversationRecipient(it) } ?: contacts.firstOrNull())
                    ?.let(::selectRecipient)
            else -> dispatchMagicCommand(
                prefix = prefix,
                lockedPrefix = lockedPrefix.value,
                rawText = raw,
                selectedRecipient = selectedRecipient.value,
                store = store,
                actions = actions,
                onTodoAdded = onModeChange,
                onExternalDraftOpened = dismissBox,
                onMessage = ::sendDraft,
                onConversationShortcutMessage = { draft ->
                    sendConversationDraft(context, draft, actions::launchLauncherTarget)
                    dismissBox()
                },
                onDismiss = dismissBox,
            )
        }
    }

    // The when order is the priority: hint rows on an empty field, then app matches, then
    // recipient picking, then the message row. A bare command with no query shows nothing, a
    // command with text shows one row, and plain text shows search, AI and files.
    val results: @Composable () -> Unit = {
        if (expanded.value || isStandalone) {
            Column(Modifier.fillMaxWidth().heightIn(max = Dimens.dp420).verticalScroll(resultsScroll)) {
                val recipient = selectedRecipient.value
                when {
                    // Tapping a hint puts just that character in the field with the caret after
                    // it, which switches the box into that command.
                    raw.isEmpty() && recipient == null -> commandKeys.forEach { key ->
                        MagicRow(commandVisuals(key), stringResource(commandLabel(key)), key.toString()) {
                            text.value = TextFieldValue(key.toString(), androidx.compose.ui.text.TextRange(1))
                        }
                    }
                    prefix == '?' -> matchingApps.forEach { app ->
                        MagicRow(commandVisuals('?'), app.label, stringResource(R.string.magic_find_app)) { openApp(app) }
                    }
                    // Conversations come first, then contacts. For `#` a tap goes straight to call
                    // confirmation, for `@` it selects the recipient.
                    pickingRecipient -> {
                        matchingConversations.forEach { conversation ->
                            MagicRow(MagicActionVisuals(magicTextColor, Icons.Default.Forum), conversation.label, displayLabel(conversation.packageName)) {
                                selectRecipient(SelectedMessageRecipient.ConversationRecipient(conversation))
                            }
                        }
                        contacts.forEach { contact ->
                            MagicRow(commandVisuals(prefix), contact.name, contact.recipient.address) {
                                if (prefix == '#') callContact(contact) else selectRecipient(contact)
                            }
                        }
                    }
                    // Offered only for address recipients, because a conversation shortcut already
                    // belongs to one app.
                    recipient != null -> {
                        MagicRow(commandVisuals('@'), stringResource(R.string.send_message_to_recipient, recipient.name), query, ::submit)
                        if (recipient is SelectedMessageRecipient.AddressRecipient) {
                            TextButton(onClick = { showMessagingApps = true }, content = ComposableSingletonsMagicBoxDialogs.chooseMessagingAppTextLambda)
                        }
                    }
                    query.isEmpty() -> Unit
                    prefix != null -> MagicRow(commandVisuals(prefix), query, stringResource(commandLabel(prefix)), ::submit)
                    else -> {
                        MagicRow(commandVisuals(null), query, stringResource(R.string.search), ::submit)
                        // The AI row's subtitle falls back from the provider's label, to the
                        // fallback app's display label, to a prompt to choose an app.
                        if (minkFeatureEnabled) {
                            val aiLabel = aiProvider?.label ?: otherAiApp?.let { displayLabel(it.packageName) } ?: stringResource(R.string.choose_ai_app)
                            MagicRow(MagicActionVisuals(magicAppColor, Icons.Default.AutoAwesome), query, aiLabel, ::askAi)
                        }
                        if (fileSearchState.results.isNotEmpty()) {
                            // The box closes only if the repository reports the file was opened.
                            FileResultsGrid(fileSearchState.results, repository) { file -> if (repository.open(file)) dismissBox() }
                        }
                    }
                }
            }
        }
    }

    Box(
        modifier = modifier.onPreviewKeyEvent { event ->
            val char = event.utf16CodePoint.toChar()
            // Only a printable key pressed while the box is closed starts a session; control keys
            // and zero code points are ignored.
            if (!expanded.value && event.type == KeyEventType.KeyDown && !char.isISOControl() && event.utf16CodePoint != 0) {
                // The key correction records this character because the event is not consumed, and
                // the field may receive it again once focused.
                text.value = keyCorrection.begin(char)
                expand()
                focusRequester.requestFocus()
            }
            // Returning false lets the key go on to the focused field.
            false
        },
        contentAlignment = if (isStandalone) Alignment.TopCenter else Alignment.BottomCenter,
    ) {
        // Slightly translucent unless forceOpaque is set. Standalone it clears the status bar and
        // gets a margin.
        Surface(
            modifier = panelModifier.then(if (isStandalone) Modifier.statusBarsPadding().padding(Dimens.dp16) else Modifier),
            shape = RoundedCornerShape(Dimens.dp24),
            color = MaterialTheme.colorScheme.surface.copy(alpha = if (forceOpaque) 1f else 0.94f),
        ) {
            Column(Modifier.padding(Dimens.dp8)) {
                // On home, the results sit above the field so the box grows upwards. Standalone,
                // they come after it.
                if (!isStandalone) results()
                // Each edit first passes through keyCorrection, so a doubled first hardware key
                // collapses to one character. The prefix lock is released only when no recipient
                // is held.
                MagicInputField(
                    value = text.value,
                    onValueChange = { value ->
                        text.value = keyCorrection.correct(value)
                        expand()
                        // Clearing the field lets go of the recipient.
                        if (value.text.isEmpty() && selectedRecipient.value == null) lockedPrefix.value = null
                    },
                    visuals = commandVisuals(prefix),
                    focusRequester = focusRequester,
                    onFocused = ::expand,
                    onSubmit = ::submit,
                    modifier = Modifier.fillMaxWidth(),
                )
                if (isStandalone) results()
            }
        }
    }

    // The dialog stays up while callFlow holds a recipient to confirm.
    callFlow.recipientToConfirm?.let { MagicCallConfirmDialog(callFlow, it, callName) }
    pausedAppName?.let { MinkPausedAppDialog(appName = it) { pausedAppName = null } }
    // The chosen app is stored on the address recipient as a copy. A conversation recipient is
    // left unchanged and the dialog just closes.
    if (showMessagingApps) {
        ChooseMessagingAppDialog(
            providers = messagingProviders,
            onProvider = { packageName ->
                (selectedRecipient.value as? SelectedMessageRecipient.AddressRecipient)?.let { selectedRecipient.value = it.copy(providerPackage = packageName) }
                showMessagingApps = false
            },
            onDismiss = { showMessagingApps = false },
        )
    }
    // Saves the package and, when the provider names one, the activity class. Uninstalled
    // providers are listed, and choosing install opens the Play Store instead.
    if (showAiPicker) {
        AiProviderPickerDialog(
            title = stringResource(R.string.choose_ai_app),
            options = aiProviders,
            selectedPackage = preferredAi,
            loading = false,
            showUninstalled = true,
            onProvider = { provider ->
                store.setPreferredAiSelection(provider.packageName, provider.componentName?.className)
                showAiPicker = false
            },
            onInstall = { provider -> actions.openPlayStore(provider.packageName) },
            onDismiss = { showAiPicker = false },
        )
    }
}

/**
 * A plain runtime-permission check, shared by SMS sending and contact lookup.
 */
private fun isGranted(context: Context, permission: String): Boolean =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

/** Contacts whose name or number match, then the typed text itself when it is a number or an address. */
private fun findContacts(context: Context, query: String): List<SelectedMessageRecipient.AddressRecipient> {
    // Without READ_CONTACTS, or if the query throws, the contact part is empty. The filter URI
    // matches the encoded query, at most 8 rows are read, and null columns become empty strings.
    val found = if (!isGranted(context, Manifest.permission.READ_CONTACTS)) emptyList() else runCatching {
        context.contentResolver.query(
            Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(query)), arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER), null, null, null,
        )?.use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getString(0).orEmpty() to cursor.getString(1).orEmpty() else null }
                .take(8)
                .map { (name, number) -> SelectedMessageRecipient.AddressRecipient(name, CommunicationRecipient(number, userEntered = false)) }
                .toList()
        }
    }.getOrNull().orEmpty()
    // Text that looks like a phone number or contains '@' is appended as a user-entered address,
    // so it can be used without any matching contact.
    val typed = query.takeIf { looksLikePhoneRecipient(it) || it.contains('@') }
        ?.let { SelectedMessageRecipient.AddressRecipient(it, CommunicationRecipient(it, userEntered = true)) }
    return found + listOfNotNull(typed)
}

/** Shares the question with the AI app, or copies it and opens the app when that is how the app takes it. */
private fun handOffToAi(
    context: Context,
    actions: DeviceActions,
    packageName: String,
    mode: AiHandoffMode,
    component: ComponentName?,
    text: String,
): Boolean = when (mode) {
    // Shares plain text to the exact activity when one is known, otherwise to any activity of the
    // package. NEW_TASK lets the start work from a context that is not an activity. A failed start
    // yields false instead of throwing.
    AiHandoffMode.TEXT_SHARE -> runCatching {
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity((if (component != null) share.setComponent(component) else share.setPackage(packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }.isSuccess
    // Copies the question, tells the user to paste it, and returns whether the package launch
    // succeeded.
    AiHandoffMode.COPY_AND_LAUNCH -> {
        context.getSystemService(ClipboardManager::class.java)!!
            .setPrimaryClip(ClipData.newPlainText(context.getString(R.string.ai_query_clipboard_label), text))
        Toast.makeText(context, R.string.ai_query_copied_paste_in_app, Toast.LENGTH_LONG).show()
        actions.launchPackage(packageName)
    }
}
