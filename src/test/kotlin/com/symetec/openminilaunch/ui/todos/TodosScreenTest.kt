/*
 * Shows the to-do screen on a fresh store and checks adding, completing, renaming, deleting and
 * both export paths. `show` adds the given texts to the store before the content is set and
 * returns the store, so each test can compare the screen's actions with the store's list. The
 * export tests intercept the activity started by the share menu instead of letting it run.
 */
package com.symetec.openminilaunch.ui.todos

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.model.TodoItem
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.withHostActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TodosScreenTest {
    private val rule = createAndroidComposeRule<ComponentActivity>()

    @get:Rule val chain: RuleChain = withHostActivity(rule)

    /**
     * The to-dos are added before `setContent`, so the first frame already lists them in the order
     * given.
     */
    private fun show(vararg texts: String): LauncherStore {
        val store = LauncherStore(rule.activity)
        texts.forEach(store::addTodo)
        rule.setContent { TodosScreen(store, DeviceActions(rule.activity)) {} }
        return store
    }

    // The header's share button has no label: it follows the back button.
    private fun openExport(choice: String) {
        // The menu opened by the unlabelled button is then used by its visible choice text.
        rule.onAllNodes(hasClickAction())[1].performClick()
        rule.onNodeWithText(choice).performClick()
    }

    @Test
    fun addingThroughTheFieldShowsTheTodoAndABlankOneIsIgnored() {
        val store = show()
        rule.onNode(hasSetTextAction()).performTextInput("   ")
        // Submitting whitespace only must add nothing, so the empty message stays.
        rule.onNode(hasSetTextAction()).performImeAction()
        rule.onNodeWithText("Nothing here yet").assertExists()
        rule.onNode(hasSetTextAction()).performTextInput("Buy milk")
        rule.onNodeWithContentDescription("Add to-do").performClick()
        rule.onNodeWithText("Buy milk").assertExists()
        assertEquals(listOf("Buy milk"), store.todos.map { it.text })
    }

    @Test
    fun completingRenamingAndDeletingChangeTheStore() {
        val store = show("a", "b", "c")
        // Keeps the first two items so their ids can go into the expected list.
        val (a, b) = store.todos
        // Toggles the first item, marks `a` done.
        rule.onAllNodes(isToggleable())[0].performClick()
        // Opens the editor on the second item, `b`.
        rule.onAllNodesWithContentDescription("Edit to-do")[1].performClick()
        rule.onNode(hasSetTextAction() and hasText("b")).performTextReplacement("B")
        rule.onNodeWithText("Save").performClick()
        // Deletion asks for confirmation, so the third item's delete button is followed by the
        // dialog's Delete.
        rule.onAllNodesWithContentDescription("Delete")[2].performClick()
        rule.onNodeWithText("Delete").performClick()
        // `a` is done, `b` is renamed and keeps its id, and `c` is gone.
        assertEquals(listOf(TodoItem(a.id, "a", true), TodoItem(b.id, "B")), store.todos)
        rule.onNodeWithText("c").assertDoesNotExist()
    }

    @Test
    fun notesExportListsOpenAndDoneTodosUnderTheTitle() {
        val store = show("Call mum", "Buy milk")
        // Marks the second to-do done, so the export has to show one open and one done item.
        store.toggleTodo(store.todos[1].id)
        openExport("Send to notes app")
        val chooser = shadowOf(rule.activity).nextStartedActivity
        // The started activity is a chooser that carries the real send intent in `EXTRA_INTENT`.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // Title, a blank line, then one line per to-do in list order, with ☐ for open and ☑ for
        // done.
        assertEquals("OpenMiniLaunch to-do list\n\n☐ Call mum\n☑ Buy milk", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    // Robolectric has no PdfDocument natives, so only the failure is seen here: a document that can't be opened
    @Test
    fun pdfToAnUnwritableDocumentGivesTheFailureMessage() {
        show("Call mum")
        // Choosing PDF first asks for a file through a create-document picker.
        openExport("Save as PDF")
        val request = shadowOf(rule.activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.action)
        shadowOf(rule.activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.parse("content://nowhere/todo-list.pdf")))
        assertEquals("Could not export your to-do list", ShadowToast.getTextOfLatestToast())
    }
}
