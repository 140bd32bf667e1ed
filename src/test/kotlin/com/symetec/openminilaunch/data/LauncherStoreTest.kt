/*
 * Drives LauncherStore's public methods and checks both its in-memory state and what a second
 * store over the same context reads back. Each test builds its store on the Robolectric
 * application context and assumes it starts empty. Several cases trace an exact sequence, so the
 * expected lists depend on the order of the calls.
 */
package com.symetec.openminilaunch.data

import android.content.Context
import androidx.compose.runtime.snapshots.Snapshot
import androidx.test.core.app.ApplicationProvider
import com.symetec.openminilaunch.model.Shortcut
import com.symetec.openminilaunch.model.ThemePreference
import com.symetec.openminilaunch.model.TodoItem
import com.symetec.openminilaunch.model.WidgetGridSize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LauncherStoreTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val store = LauncherStore(context)

    @Test
    fun stateIsObservableAndSurvivesANewStoreOverTheSameStorage() {
        store.addTodo("Buy milk")
        store.setTheme(ThemePreference.DARK)
        store.addWidget(7, WidgetGridSize(4, 2))
        store.completeOnboarding()
        // Snapshot.observe records every state object read inside the block. A non-empty record
        // means reading that property goes through Compose snapshot state, so UI that reads it
        // recomposes when it changes.
        listOf({ store.todos }, { store.themePreference }, { store.widgetIds }).forEach { read ->
            val observed = mutableListOf<Any>()
            Snapshot.observe(readObserver = { observed += it }, block = read)
            assertTrue(observed.isNotEmpty())
        }
        // A new store over the same context must load everything the first one wrote, including
        // the onboarding flag.
        val reopened = LauncherStore(context)
        assertEquals(store.todos, reopened.todos)
        assertEquals(ThemePreference.DARK, reopened.themePreference)
        assertEquals(mapOf(7 to WidgetGridSize(4, 2)), reopened.widgetSizes)
        assertTrue(reopened.onboardingComplete)
    }

    @Test
    fun todosIgnoreBlankTextAndToggleRenameDeleteReorder() {
        // The blank text must be dropped. Otherwise the destructuring below would take it as the
        // first item and every later id would be wrong.
        store.addTodo("  ")
        listOf("a", "b", "c").forEach(store::addTodo)
        val (a, b, c) = store.todos
        store.toggleTodo(a.id)
        store.renameTodo(b.id, "B")
        store.deleteTodo(c.id)
        // c is already deleted, so the new order names only b and a. The result keeps b's new text
        // and a's toggled flag.
        store.setTodoOrder(listOf(b.id, a.id))
        assertEquals(listOf(TodoItem(b.id, "B", false), TodoItem(a.id, "a", true)), store.todos)
    }

    @Test
    fun shortcutChoicesAreConfirmedByAssignResetOrKeepingDefaults() {
        assertFalse(store.hasConfirmedAllShortcutChoices())
        // Assigning CALL and resetting NOTE both mark those choices as confirmed, but only the
        // assigned one appears in shortcutTargets.
        store.assignShortcut(Shortcut.CALL, "app:0:com.dialer/.Main")
        store.resetShortcut(Shortcut.NOTE)
        assertEquals(mapOf(Shortcut.CALL to "app:0:com.dialer/.Main"), store.shortcutTargets)
        assertEquals(setOf(Shortcut.CALL, Shortcut.NOTE), store.confirmedShortcutChoices)
        assertFalse(store.hasConfirmedAllShortcutChoices())
        store.confirmSystemDefaultsForUnselectedShortcuts()
        assertTrue(store.hasConfirmedAllShortcutChoices())
        // A partial order puts the named shortcuts first. The remaining ones follow in the order
        // this test expects: MESSENGER, CALENDAR, WEATHER, NOTE.
        store.setShortcutOrder(listOf(Shortcut.TODO, Shortcut.CALL))
        assertEquals(
            listOf(Shortcut.TODO, Shortcut.CALL, Shortcut.MESSENGER, Shortcut.CALENDAR, Shortcut.WEATHER, Shortcut.NOTE),
            store.effectiveShortcutOrder,
        )
    }

    @Test
    fun drawerHoldsEightDistinctTargetsAndPinnedKeysGatherEveryPlacement() {
        (0 until 10).forEach { store.addDrawerTarget("app:0:p/.A$it") }
        store.replaceDrawerTarget(1, "shortcut:0:p:s")
        store.addLibraryShortcut("shortcut:0:q:s")
        // Assigning A0 to CALL does not remove it from the drawer. It appears once among the
        // pinned keys, which are the eight drawer targets followed by the library shortcut.
        store.assignShortcut(Shortcut.CALL, "app:0:p/.A0")
        assertEquals(listOf("app:0:p/.A0", "shortcut:0:p:s") + (2 until 8).map { "app:0:p/.A$it" }, store.drawerTargets)
        assertEquals(store.drawerTargets + "shortcut:0:q:s", store.pinnedLauncherSelectionKeys)
    }

    @Test
    fun releaseChecksRunDailyAndASnoozedTagStaysQuiet() {
        // A first check is allowed, and once it has been marked as started another check is not.
        // The snooze applies only to its own tag, so a newer tag still shows a reminder.
        assertTrue(store.shouldCheckGitHubRelease())
        store.markGitHubReleaseCheckStarted()
        assertFalse(store.shouldCheckGitHubRelease())
        store.snoozeGitHubUpdateReminder("v1.6.0")
        assertFalse(store.shouldShowGitHubUpdateReminder("v1.6.0"))
        assertTrue(store.shouldShowGitHubUpdateReminder("v1.7.0"))
    }

    @Test
    fun widgetsMoveWithinTheListAndSocialAppsSwitchOffAutomaticDetection() {
        listOf(1, 2, 3).forEach { store.addWidget(it, WidgetGridSize(2, 2)) }
        // [1,2,3] becomes [1,3,2] when 3 moves up one place. Moving 1 up leaves it first. Removing
        // 2 leaves [1,3], and 2's size entry goes with it.
        store.moveWidget(3, -1)
        store.moveWidget(1, -1)
        store.removeWidget(2)
        assertEquals(listOf(1, 3), store.widgetIds)
        assertEquals(setOf(1, 3), store.widgetSizes.keys)
        // Setting an explicit list turns off automatic detection. Clearing turns it back on with
        // an empty package set.
        store.replaceSocialApps(setOf("com.social"))
        assertFalse(store.usesAutomaticSocialApps)
        store.clearSocialApps()
        assertTrue(store.usesAutomaticSocialApps && store.socialPackages.isEmpty())
    }
}
