/*
 * Types commands into the box of AssistantActivity and checks the effect each one leads to, mostly
 * an activity intent read from the application's shadow. The text's first character chooses the
 * effect: a dash adds a to-do, a slash makes a note, a plus adds a calendar event and text without
 * a prefix runs a web search. An at sign picks a contact to message and a hash a contact to call.
 * A question can also go to the AI app chosen in the store. A stub ContactsProvider under the
 * contacts authority answers contact lookups.
 */
package com.symetec.openminilaunch.ui.magic

import android.Manifest
import android.app.Application
import android.app.SearchManager
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.provider.ContactsContract
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.messaging.MessagingSendRoute
import com.symetec.openminilaunch.features.messaging.messagingSendRoute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MagicBoxTest {
    @get:Rule val rule = createAndroidComposeRule<AssistantActivity>()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val store = LauncherStore.get(context)

    // The contacts the box may read: one person.
    class ContactsProvider : ContentProvider() {
        // Answers any query with one row when the lowercased last path segment is a prefix of ann,
        // e.g. an from @an. The name and number fill the requested columns in order.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply { if ("ann".startsWith(uri.lastPathSegment!!.lowercase())) addRow(arrayOf("Ann", "+49 170 1234567")) }

        // The remaining operations do nothing.
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /**
     * Replaces the whole text, submits it with the keyboard action and waits for the effect.
     */
    private fun enter(text: String) {
        rule.onNode(hasSetTextAction()).performTextReplacement(text)
        rule.onNode(hasSetTextAction()).performImeAction()
        rule.waitForIdle()
    }

    /**
     * Types without submitting, waits up to five seconds for a suggestion showing name, then taps
     * it.
     */
    private fun pick(text: String, name: String) {
        rule.onNode(hasSetTextAction()).performTextReplacement(text)
        rule.waitUntil(5_000) { rule.onAllNodesWithText(name).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(name).performClick()
    }

    /**
     * Takes the next intent started from the application context; each call consumes one, so a
     * test reads the intents in order.
     */
    private fun started(): Intent = shadowOf(context).nextStartedActivity

    @Test
    fun eachPrefixReachesItsEffectAndABlankCommandDoesNothing() {
        val todos = store.todos.size
        // A blank command starts nothing and adds no to-do.
        enter("   ")
        assertNull(shadowOf(context).nextStartedActivity)
        assertEquals(todos, store.todos.size)

        enter("- milk")
        assertEquals("milk", store.todos.last().text)
        enter("/ bread")
        started().let { assertEquals("com.google.android.gms.actions.CREATE_NOTE", it.action); assertEquals("bread", it.getStringExtra(Intent.EXTRA_TEXT)) }
        enter("+ dentist")
        started().let { assertEquals(Intent.ACTION_INSERT, it.action); assertEquals("dentist", it.getStringExtra(CalendarContract.Events.TITLE)) }
        enter("weather today")
        started().let { assertEquals(Intent.ACTION_WEB_SEARCH, it.action); assertEquals("weather today", it.getStringExtra(SearchManager.QUERY)) }
        // After the search, the activity is finishing.
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun contactsAreMessagedByTheirSendRouteAndCalledAfterConfirming() {
        Robolectric.setupContentProvider(ContactsProvider::class.java, ContactsContract.AUTHORITY)
        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS)
        pick("@an", "Ann")
        enter("hello")
        // The draft goes through SENDTO, with the number as the URI's scheme-specific part and the
        // text as sms_body.
        started().let { assertEquals(Intent.ACTION_SENDTO, it.action); assertEquals("+49 170 1234567", it.data!!.schemeSpecificPart); assertEquals("hello", it.getStringExtra("sms_body")) }

        // Without a chosen app, automatic sending sends the SMS itself (when allowed at the time of sending).
        assertEquals(MessagingSendRoute.DIRECT_SMS, messagingSendRoute(sendAutomatically = true, preferredPackage = null))
        // With a chosen app, automatic sending makes a draft in that app. With automatic sending
        // off and no app, the default app gets a draft.
        assertEquals(MessagingSendRoute.PREFERRED_DRAFT, messagingSendRoute(sendAutomatically = true, preferredPackage = "org.thoughtcrime.securesms"))
        assertEquals(MessagingSendRoute.DEFAULT_DRAFT, messagingSendRoute(sendAutomatically = false, preferredPackage = null))

        pick("#an", "Ann")
        // Picking a contact to call starts nothing until Call now is tapped.
        assertNull(shadowOf(context).nextStartedActivity)
        rule.onNodeWithText("Call now").performClick()
        // The number is URI-encoded in the dial data: the plus becomes %2B and each space %20.
        started().let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:%2B49%20170%201234567", it.dataString) }
    }

    @Test
    fun aQuestionGoesToTheAiAppsChosenActivity() {
        val packages = shadowOf(context.packageManager)
        packages.installPackage(PackageInfo().apply { packageName = "com.anthropic.claude" })
        // Two activities in one package both take plain-text SEND. The preference names the
        // second, so the test shows that the chosen activity starts rather than the first one
        // found.
        val (first, chosen) = listOf("Ask", "Share").map { ComponentName("com.anthropic.claude", "com.anthropic.claude.$it") }
        listOf(first, chosen).forEach {
            packages.addActivityIfNotPresent(it)
            packages.addIntentFilterForActivity(it, IntentFilter(Intent.ACTION_SEND).apply { addDataType("text/plain") })
        }
        store.setPreferredAiSelection(chosen.packageName, chosen.className)
        // Recreated so that the box is built again after the preference is set.
        rule.activityRule.scenario.recreate()

        pick("why is the sky blue", "Claude")
        // Picking the AI entry sends the question as EXTRA_TEXT to the chosen component.
        started().let { assertEquals(chosen, it.component); assertEquals("why is the sky blue", it.getStringExtra(Intent.EXTRA_TEXT)) }
    }
}
