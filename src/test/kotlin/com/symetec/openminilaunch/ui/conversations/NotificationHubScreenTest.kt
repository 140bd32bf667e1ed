/*
 * Drives the conversation hub through a real ConversationListenerService built by Robolectric.
 * Tests add notifications to the service's shadow, hand each one to its posted callback, and then
 * check either the rendered NotificationHubScreen or NotificationHub's conversations directly.
 * Posts and removals go through the service, so the hub sees only what the listener is told.
 * Notification access is granted only where a test needs it. The main looper is idled after each
 * test so that pending Compose work does not carry into the next.
 */
package com.symetec.openminilaunch.ui.conversations

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Person
import android.app.RemoteInput
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.service.notification.StatusBarNotification
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.conversations.ConversationListenerService
import com.symetec.openminilaunch.features.conversations.NotificationHub
import com.symetec.openminilaunch.platform.DeviceActions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationHubScreenTest {
    /**
     * Empty rule: the screen is set on an activity built by Robolectric, and the rule only finds
     * nodes in it.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val service = Robolectric.setupService(ConversationListenerService::class.java)

    @Before fun connect() = service.onListenerConnected() // the hub starts from the (empty) active notifications

    // Compose hands the hub's state changes on through the main looper; a message left there at the end is lost with it,
    // and Compose's main dispatcher stalls for the later tests.
    @After fun handOnChanges() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Adds a notification on the chat channel to the shadow's active list, looks it up by the
     * returned key and passes it to onNotificationPosted as the system would. The posted
     * StatusBarNotification is returned so a test can remove it later.
     */
    private fun post(packageName: String, id: Int, build: Notification.Builder.() -> Unit): StatusBarNotification {
        val key = shadowOf(service).addActiveNotification(packageName, id, Notification.Builder(context, "chat").apply(build).build())
        return service.activeNotifications.single { it.key == key }.also(service::onNotificationPosted)
    }

    /**
     * Builds a messaging-style conversation titled Ada with one message and a Reply action whose
     * remote input is keyed text, the key the typed reply is later read from.
     */
    private fun chat(replyIntent: PendingIntent) = post("com.example.chat", 1) {
        style = Notification.MessagingStyle(Person.Builder().setName("Me").build())
            .setConversationTitle("Ada")
            .addMessage("Lunch at noon?", 1_000L, Person.Builder().setName("Ada").build())
        addAction(Notification.Action.Builder(null, "Reply", replyIntent).addRemoteInput(RemoteInput.Builder("text").build()).build())
    }

    private fun showHub() {
        // A plain ComponentActivity, taken through its setup lifecycle, hosts the screen with the
        // process store.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { NotificationHubScreen(LauncherStore.get(activity), DeviceActions(activity)) {} }
    }

    /**
     * Marks the listener component as granted notification listener access in the shadow
     * NotificationManager.
     */
    private fun grantAccess() = shadowOf(context.getSystemService(NotificationManager::class.java))
        .setNotificationListenerAccessGranted(ComponentName(context, ConversationListenerService::class.java), true)

    @Test fun postedConversationOpensRepliesThroughItsActionAndLeavesWhenRemoved() {
        grantAccess()
        // The PendingIntent is mutable so that the remote input result can be added to the
        // broadcast intent when the reply is sent.
        val sbn = chat(PendingIntent.getBroadcast(context, 0, Intent("com.example.chat.REPLY"), PendingIntent.FLAG_MUTABLE))
        showHub()
        rule.onNodeWithText("Ada").performClick()
        rule.onNodeWithText("Lunch at noon?").assertExists()
        rule.onNode(hasSetTextAction()).performTextInput("On my way")
        rule.onNodeWithContentDescription(context.getString(R.string.send_reply)).performClick()
        // Sending fires the action's PendingIntent, and the broadcast carries the typed text under
        // the text key.
        val sent = shadowOf(context).broadcastIntents.single { it.action == "com.example.chat.REPLY" }
        assertEquals("On my way", RemoteInput.getResultsFromIntent(sent).getCharSequence("text").toString())

        rule.onNodeWithContentDescription(context.getString(R.string.back)).performClick()
        // After going back to the list, removing the only notification empties the hub, so the
        // empty message shows.
        service.onNotificationRemoved(sbn)
        rule.onNodeWithText(context.getString(R.string.no_active_conversations)).assertExists()
    }

    @Test fun withoutAccessTheHubShowsItsAccessPrompt() {
        chat(PendingIntent.getBroadcast(context, 0, Intent("com.example.chat.REPLY"), PendingIntent.FLAG_MUTABLE))
        showHub()
        rule.onNodeWithText(context.getString(R.string.conversation_access_off)).assertExists()
        rule.onNodeWithText("Ada").assertDoesNotExist()
    }

    @Test fun notificationsGroupByAppAndConversationAndOnlyMessagesCount() {
        val first = post("com.example.chat", 1) { setContentTitle("Bob").setContentText("Hi") }
        post("com.example.chat", 2) { setContentTitle("Bob").setContentText("Are you there?") }
        post("com.example.mail", 3) { setContentTitle("Bob").setContentText("Invoice") }
        post("com.example.music", 4) { setContentTitle("Song").setContentText("Artist").setOngoing(true) }
        // The two chat posts share an app and a title, so they merge into one conversation of two
        // messages. The mail post forms its own conversation, and the ongoing post is left out.
        // Sorting by size and reversing keeps the check independent of the hub's order.
        assertEquals(listOf(listOf("Hi", "Are you there?"), listOf("Invoice")), NotificationHub.conversations().map { c -> c.messages.map { it.text } }.sortedBy { it.size }.reversed())
        service.onNotificationRemoved(first)
        // Removing the first chat post leaves its conversation with only the second message.
        assertEquals(listOf("Are you there?"), NotificationHub.conversations().single { it.sourcePackages == setOf("com.example.chat") }.messages.map { it.text })
    }

    @Test fun demoReplyStaysUntilCleared() {
        // Demo mode yields conversations with nothing posted, while the normal list stays empty.
        val demo = NotificationHub.conversations(demoMode = true).first()
        assertTrue(NotificationHub.conversations().isEmpty())
        assertTrue(NotificationHub.reply(context, demo, "See you"))
        assertEquals("See you", NotificationHub.conversations(true).single { it.id == demo.id }.messages.last().text)
        // Clearing drops the added reply, so the messages match the demo's own messages again.
        NotificationHub.clearDemoReplies()
        assertEquals(demo.messages, NotificationHub.conversations(true).single { it.id == demo.id }.messages)
    }
}
