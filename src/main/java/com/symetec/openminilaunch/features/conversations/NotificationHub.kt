/*
 * Holds posted notifications in Compose state, filled by the listener service through post, remove
 * and replaceAll, and groups them into conversations on each read. In demo mode it reads a fixed
 * sample list instead, plus any replies typed into it, which live only in memory until
 * clearDemoReplies. reply passes text to an app through its notification's remote input, or stores
 * it for demo conversations.
 */
package com.symetec.openminilaunch.features.conversations

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.RemoteInput
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.service.notification.NotificationListenerService
import androidx.compose.runtime.mutableStateMapOf
import androidx.core.app.NotificationManagerCompat
import com.symetec.openminilaunch.R

/** The conversations the listener has seen, as Compose state; demo mode shows sample ones instead. */
object NotificationHub {
    /**
     * Keyed by notification key, so a repost of the same notification replaces its earlier
     * version.
     */
    private val posted = mutableStateMapOf<String, HubNotification>()
    /**
     * Keyed by conversation id, such as "com.Slack/#design", and read only in demo mode.
     */
    private val demoReplies = mutableStateMapOf<String, List<ConversationMessage>>()
    /**
     * Built on first use, so the sample times stay fixed relative to that moment instead of moving
     * with each call.
     */
    private val demoNotifications by lazy { demoNotifications(System.currentTimeMillis()) }

    /**
     * From O_MR1 the platform checks this exact service; before that, it is enough for the package
     * to be among the enabled listeners.
     */
    fun hasAccess(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            context.getSystemService(NotificationManager::class.java)!!
                .isNotificationListenerAccessGranted(ComponentName(context, ConversationListenerService::class.java))
        } else {
            NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)
        }

    fun requestReconnect(context: Context) {
        NotificationListenerService.requestRebind(ComponentName(context, ConversationListenerService::class.java))
    }

    fun accessSettingsIntent(): Intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)

    /**
     * The group key is the package plus the conversation key, so the same title in two apps makes
     * two conversations. Conversations come newest first, by their latest notification.
     */
    fun conversations(demoMode: Boolean = false): List<HubConversation> =
        (if (demoMode) demoNotifications else posted.values.toList())
            .groupBy { "${it.packageName}/${it.conversationKey}" }
            .map { (id, notifications) ->
                val replies = if (demoMode) demoReplies[id].orEmpty() else emptyList()
                HubConversation(id, notifications, (notifications.flatMap { it.messages } + replies).sortedBy { it.timeMillis })
            }
            .sortedByDescending { it.latest.postTime }

    /** Sends [text] through the reply action of the conversation's notification; a demo conversation keeps it. */
    fun reply(context: Context, conversation: HubConversation, text: String): Boolean {
        val target = conversation.latest
        if (conversation.isDemo) {
            val message = ConversationMessage("reply:${System.nanoTime()}", null, text, System.currentTimeMillis(), target.packageName, target.appName)
            demoReplies[conversation.id] = demoReplies[conversation.id].orEmpty() + message
            return true
        }
        // The reply goes through the newest notification that has a reply action, which need not
        // be the latest notification.
        val action = conversation.replyTarget?.replyAction ?: return false
        val inputs = action.remoteInputs ?: return false
        // The same text fills every remote input of the action.
        val results = Bundle().apply { inputs.forEach { putCharSequence(it.resultKey, text) } }
        val intent = Intent().also { RemoteInput.addResultsToIntent(inputs, it, results) }
        return try {
            action.actionIntent.send(context, 0, intent)
            true
        } catch (e: PendingIntent.CanceledException) {
            false
        }
    }

    fun clearDemoReplies() {
        demoReplies.clear()
    }

    internal fun post(notification: HubNotification) {
        posted[notification.key] = notification
    }

    internal fun remove(key: String) {
        posted.remove(key)
    }

    internal fun replaceAll(notifications: List<HubNotification>) {
        posted.clear()
        notifications.forEach(::post)
    }

    private fun demoNotifications(now: Long): List<HubNotification> {
        // Message times fall 4 minutes apart, the last one 4 minutes before now, so two lines get
        // now - 480,000 and now - 240,000. postTime is now minus the line count, so the one-line
        // Gmail sample sorts first.
        fun demo(packageName: String, appName: String, title: String, color: Int, vararg lines: Pair<String, String>) =
            HubNotification(
                key = "demo:$packageName:$title",
                packageName = packageName,
                appName = appName,
                conversationKey = title,
                title = title,
                messages = lines.mapIndexed { index, (sender, text) ->
                    ConversationMessage("demo:$title:$index", sender, text, now - (lines.size - index) * 240_000L, packageName, appName)
                },
                postTime = now - lines.size,
                demoColor = color,
            )
        return listOf(
            demo("com.google.android.apps.messaging", "Messages", "Mum", R.color.demo_google_messages,
                "Mum" to "Are you still coming for dinner on Sunday?", "Mum" to "I'm making lasagne."),
            demo("com.Slack", "Slack", "#design", R.color.demo_slack,
                "Maya" to "The new icons are up for review.", "Leo" to "Looks great, one nit on the calendar icon."),
            demo("com.google.android.gm", "Gmail", "Travel desk", R.color.demo_gmail,
                "Travel desk" to "Your train tickets for Friday are attached."),
        )
    }
}
