package com.symetec.openminilaunch.ui.magic

import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.messaging.ConversationShortcutDraft
import com.symetec.openminilaunch.features.messaging.MessageDraft
import com.symetec.openminilaunch.features.messaging.MessagingSendRoute
import com.symetec.openminilaunch.features.messaging.messagingSendRoute
import com.symetec.openminilaunch.platform.DeviceActions

fun dispatchMagicCommand(
    prefix: Char?,
    lockedPrefix: Char?,
    rawText: String,
    selectedRecipient: SelectedMessageRecipient?,
    store: LauncherStore,
    actions: DeviceActions,
    onTodoAdded: (String) -> Unit,
    onExternalDraftOpened: () -> Unit,
    onMessage: (MessageDraft, MessagingSendRoute) -> Unit,
    onConversationShortcutMessage: (ConversationShortcutDraft) -> Unit = {},
    onDismiss: () -> Unit,
) {
    var shouldDismiss = false
    var openedDraft = false
    // Without a locked prefix the first character is the prefix, so "-buy milk" becomes "buy
    // milk"; with one, the whole raw text is kept.
    val text = (if (lockedPrefix != null) rawText else rawText.drop(1)).trim()
    when (prefix) {
        '-' -> if (text.isNotBlank()) {
            store.addTodo(text)
            onTodoAdded(text)
            shouldDismiss = true
        }
        '/' -> if (text.isNotBlank()) {
            shouldDismiss = true
            openedDraft = actions.createNote(text)
            // The overlay closes only if createNote reports that a draft opened.
            shouldDismiss = shouldDismiss && openedDraft
        }
        '+' -> if (text.isNotBlank()) {
            shouldDismiss = actions.createEvent(text)
        }
        '@' -> if (selectedRecipient != null && text.isNotBlank()) {
            shouldDismiss = true
            when (selectedRecipient) {
                is SelectedMessageRecipient.ConversationRecipient -> {
                    onConversationShortcutMessage(
                        ConversationShortcutDraft(
                            shortcut = selectedRecipient.conversationShortcut,
                            text = text,
                        ),
                    )
                }

                is SelectedMessageRecipient.AddressRecipient -> {
                    onMessage(
                        MessageDraft(
                            recipient = selectedRecipient.recipient,
                            text = text,
                            appPackage = selectedRecipient.providerPackage,
                        ),
                        if (selectedRecipient.providerPackage != null) {
                            MessagingSendRoute.PREFERRED_DRAFT
                        } else {
                            messagingSendRoute(store.sendMessagesAutomatically, store.preferredMessagingPackage)
                        },
                    )
                }
            }
        }
        '#', '?' -> Unit
        else -> {
            // Searches the untrimmed raw text and stores it in search history only when the search
            // actually opened.
            if (rawText.isNotBlank()) {
                shouldDismiss = actions.webSearch(rawText, store.preferredWebPackage).also { opened ->
                    if (opened) store.addSearchQuery(rawText)
                }
            }
        }
    }
    // '@' sets shouldDismiss, but this check stops a message send from closing the overlay here.
    val shouldDismissOverlay = shouldDismiss && prefix != '@'
    if (shouldDismissOverlay) {
        if (openedDraft) {
            onExternalDraftOpened()
        } else {
            onDismiss()
        }
    }
}
