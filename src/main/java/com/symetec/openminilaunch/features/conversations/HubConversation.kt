package com.symetec.openminilaunch.features.conversations

import android.app.Notification
import android.app.PendingIntent
import androidx.annotation.ColorRes

/** One message of a conversation; [sender] is null for the user's own messages. */
data class ConversationMessage(
    val id: String,
    val sender: String?,
    val text: String,
    val timeMillis: Long,
    val packageName: String,
    val appName: String,
)

/** A posted notification as the hub keeps it; demo ones carry their app's colour instead of an installed icon. */
class HubNotification(
    val key: String,
    val packageName: String,
    val appName: String,
    val conversationKey: String,
    val title: String,
    val messages: List<ConversationMessage>,
    val postTime: Long,
    val contentIntent: PendingIntent? = null,
    val replyAction: Notification.Action? = null,
    @param:ColorRes val demoColor: Int? = null,
)

/** The notifications of one app and conversation, their messages in time order. */
class HubConversation(val id: String, val notifications: List<HubNotification>, val messages: List<ConversationMessage>) {
    val latest: HubNotification get() = notifications.maxBy { it.postTime }
    val title: String get() = latest.title
    val sourcePackages: Set<String> get() = notifications.mapTo(LinkedHashSet()) { it.packageName }
    val isDemo: Boolean get() = latest.demoColor != null
    val replyTarget: HubNotification? get() = notifications.sortedByDescending { it.postTime }.firstOrNull { it.replyAction != null }
    val canReply: Boolean get() = isDemo || replyTarget != null
}
