/*
 * Shows the conversations screen: it either explains that notification access is missing, says
 * there are no conversations, lists conversation cards, or opens a single conversation
 * full-screen. Access is checked once on first composition and again on every resume, so returning
 * from system settings refreshes the view. Tapping a card stores its id, which swaps the list for
 * the conversation window. Back returns to the list. The disclosure dialog sits on top of
 * whichever view is showing and must be accepted before the access settings open.
 */
package com.symetec.openminilaunch.ui.conversations

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.conversations.NotificationHub
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.components.PageHeader
import com.symetec.openminilaunch.ui.settings.NotificationAccessDisclosureDialog
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted
import com.symetec.openminilaunch.ui.theme.rust
import com.symetec.openminilaunch.ui.theme.sage

@Composable
fun NotificationHubScreen(
    store: LauncherStore,
    actions: DeviceActions,
    goBack: () -> Unit,
) {
    val context = LocalContext.current
    // The cast requires the screen to be hosted by a ComponentActivity; any other context throws
    // ClassCastException.
    val lifecycleOwner = context as ComponentActivity
    // Remembered, so this check runs only on first composition; the resume observer below keeps it
    // current afterwards.
    var hasAccess by remember { mutableStateOf(NotificationHub.hasAccess(context)) }
    var showDisclosure by remember { mutableStateOf(false) }
    var selectedId by remember { mutableStateOf<String?>(null) }
    val demoMode = store.demoSearchDataEnabled
    // Not remembered, so the list is fetched again on every recomposition.
    val conversations = NotificationHub.conversations(demoMode)
    // The open conversation is found again by id each time. If that id drops out of the list,
    // selected becomes null and the list shows again, even though selectedId still holds the old
    // value.
    val selected = conversations.firstOrNull { it.id == selectedId }

    // Re-registers the observer if the activity or context changes, and removes it on dispose so
    // no observer outlives the screen.
    DisposableEffect(lifecycleOwner, context) {
        val observer =
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    // Rechecks access on every resume, which catches the user coming back from the
                    // notification access settings.
                    hasAccess = NotificationHub.hasAccess(context)
                    // Ask the listener to reconnect each time the screen resumes
                    // with access granted.
                    if (hasAccess) NotificationHub.requestReconnect(context)
                }
            }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Back is only intercepted while a conversation is open; otherwise it passes to outer
    // handlers.
    BackHandler(enabled = selected != null) { selectedId = null }

    // The conversation window replaces the whole page, header included, rather than sitting above
    // the list.
    if (selected != null) {
        ConversationWindow(selected, actions) { selectedId = null }
    } else {
        Column(
            Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding(),
        ) {
            PageHeader(stringResource(R.string.conversations), goBack)
            // Order matters: demo mode skips the access check, so demo conversations appear
            // without access, and the empty-list state is reached only once access exists or demo
            // mode is on.
            when {
                !hasAccess && !demoMode ->
                    ConversationAccessEmptyState { showDisclosure = true }
                conversations.isEmpty() -> NoConversationsEmptyState()
                else -> {
                    LazyColumn(
                        Modifier
                            .fillMaxSize()
                            .padding(horizontal = Dimens.dp18),
                        verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
                    ) {
                        item(content = ComposableSingletonsNotificationHubScreen.activeConversationsHeader)
                        // Lazy list keys must be unique, so two conversations with the same id
                        // would fail here.
                        items(
                            conversations,
                            key = { it.id },
                        ) { conversation ->
                            ConversationCard(conversation, actions) { selectedId = conversation.id }
                        }
                        item(content = ComposableSingletonsNotificationHubScreen.itemSpacer)
                    }
                }
            }
        }
    }

    if (showDisclosure) {
        // Continue closes the dialog before leaving for settings; when the user comes back, the
        // resume observer updates hasAccess.
        NotificationAccessDisclosureDialog(
            onOpenAppSettings = actions::openAppSettings,
            onContinue = {
                showDisclosure = false
                actions.openNotificationAccessSettings()
            },
            onDismiss = { showDisclosure = false },
        )
    }
}

/**
 * The button only opens the disclosure dialog; it never goes to the system settings directly.
 */
@Composable
private fun ConversationAccessEmptyState(onClick: () -> Unit) {
    Column(
        Modifier.fillMaxSize().padding(Dimens.dp28),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            Icons.Default.NotificationsOff,
            null,
            Modifier.size(Dimens.dp54),
            tint = rust,
        )
        Text(
            stringResource(R.string.conversation_access_off),
            Modifier.padding(top = Dimens.dp18),
            fontSize = Dimens.sp22,
            fontWeight = FontWeight.Black,
        )
        // The app name fills a placeholder in the description string.
        Text(
            stringResource(R.string.conversation_access_local_description, stringResource(R.string.app_name)),
            Modifier.padding(vertical = Dimens.dp14),
            color = muted,
        )
        Button(onClick = onClick, content = ComposableSingletonsNotificationHubScreen.openNotificationAccessLabel)
    }
}

/**
 * Reached only when access is granted or demo mode is on, but the conversation list is empty.
 */
@Composable
private fun NoConversationsEmptyState() {
    Column(
        Modifier.fillMaxSize().padding(Dimens.dp28),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            Icons.Default.Forum,
            null,
            Modifier.size(Dimens.dp54),
            tint = sage,
        )
        Text(
            stringResource(R.string.no_active_conversations),
            Modifier.padding(top = Dimens.dp18),
            fontSize = Dimens.sp22,
            fontWeight = FontWeight.Black,
        )
        Text(
            stringResource(R.string.no_active_conversations_description),
            color = muted,
        )
    }
}
