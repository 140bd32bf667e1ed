/*
 * Turns the device's status-bar notifications into HubNotification records and keeps
 * NotificationHub in step with them. On connect it replaces the hub's whole set; after that, each
 * post or removal updates a single entry by notification key. Notifications with no readable
 * conversation are left out.
 */
package com.symetec.openminilaunch.features.conversations

import android.app.Notification
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat

/** The app's notification listener: feeds NotificationHub with the notifications that carry messages. */
class ConversationListenerService : NotificationListenerService() {
    override fun onListenerConnected() {
        // A fresh connection replaces everything, so entries from before a disconnect don't
        // linger.
        NotificationHub.replaceAll(activeNotifications.orEmpty().mapNotNull(::hubNotification))
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        val notification = hubNotification(sbn)
        // An update that no longer qualifies removes the earlier entry under the same key.
        if (notification != null) NotificationHub.post(notification) else NotificationHub.remove(sbn.key)
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {
        NotificationHub.remove(sbn.key)
    }

    private fun hubNotification(sbn: StatusBarNotification): HubNotification? {
        val notification = sbn.notification
        val flags = Notification.FLAG_ONGOING_EVENT or Notification.FLAG_GROUP_SUMMARY
        // Skips this app's own notifications, ongoing ones and group summaries.
        if (sbn.packageName == packageName || notification.flags and flags != 0) return null
        val extras = notification.extras
        val appName = runCatching {
            packageManager.getApplicationLabel(packageManager.getApplicationInfo(sbn.packageName, 0)).toString()
        }.getOrDefault(sbn.packageName)
        val style = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notification)
        val title = (style?.conversationTitle ?: extras.getCharSequence(Notification.EXTRA_TITLE))?.toString()
        // A messaging-style notification yields one message per entry that has text. Each id joins
        // the key, timestamp and index, so messages with the same timestamp stay distinct.
        // Otherwise a single message comes from the big text or the plain text, with the title as
        // sender.
        val messages = style?.messages?.mapIndexedNotNull { index, message ->
            message.text?.let {
                ConversationMessage("${sbn.key}:${message.timestamp}:$index", message.person?.name?.toString(), it.toString(), message.timestamp, sbn.packageName, appName)
            }
        } ?: listOfNotNull(
            (extras.getCharSequence(Notification.EXTRA_BIG_TEXT) ?: extras.getCharSequence(Notification.EXTRA_TEXT))?.let {
                ConversationMessage("${sbn.key}:${sbn.postTime}", title, it.toString(), sbn.postTime, sbn.packageName, appName)
            },
        )
        // Without a title, the last sender names the conversation. A blank name or an empty
        // message list means the notification is not kept.
        val conversationTitle = title ?: messages.lastOrNull()?.sender
        if (conversationTitle.isNullOrBlank() || messages.isEmpty()) return null
        // conversationKey prefers the shortcut id and falls back to the title. The reply action is
        // the first action that has a free-form remote input.
        return HubNotification(
            key = sbn.key,
            packageName = sbn.packageName,
            appName = appName,
            conversationKey = notification.shortcutId ?: conversationTitle,
            title = conversationTitle,
            messages = messages,
            postTime = sbn.postTime,
            contentIntent = notification.contentIntent,
            replyAction = notification.actions?.firstOrNull { action -> action.remoteInputs?.any { it.allowFreeFormInput } == true },
        )
    }
}
