/*
 * Drives the settings screen under Robolectric, one test per page or flow, and checks both what is
 * shown and what ends up in the launcher store. Each test calls `open` to set the screen's content
 * with a chosen starting page. The screen reads the observable `shown` store, so a test can swap
 * in another store while the screen stays up. `closed` and `entrances` count calls of two of the
 * screen's callbacks. `pickDocument` answers the file pickers the pages start. A new
 * `LauncherStore(context)` shows whether a change was actually persisted.
 */
package com.symetec.openminilaunch.ui.settings

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.model.PinShortcutRequestPresentation
import com.symetec.openminilaunch.model.SearchFolder
import com.symetec.openminilaunch.model.Shortcut
import com.symetec.openminilaunch.model.ThemePreference
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.platform.addLauncherActivity
import com.symetec.openminilaunch.ui.withHostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val compose = createAndroidComposeRule<ComponentActivity>()
    @get:Rule val rules: RuleChain = withHostActivity(compose)

    private val store = LauncherStore(context)
    /**
     * Held in Compose state, so assigning a new store recomposes the open screen against it; the
     * backup test uses this to import into an empty store.
     */
    private var shown by mutableStateOf(store)
    /**
     * Counts calls of the screen's last callback; the first test expects it to stay 0 until back
     * is pressed on the overview itself.
     */
    private var closed = 0
    /**
     * Counts calls of the screen's sixth callback, which the first test expects to fire once when
     * the Back button is clicked.
     */
    private var entrances = 0

    private fun open(destination: SettingsDestination) = compose.setContent {
        SettingsScreen(shown, DeviceActions(context), {}, {}, destination, { entrances++ }, { closed++ })
    }

    /**
     * Lists the fields a backup is expected to carry, so two stores can be compared with a single
     * list equality.
     */
    private fun LauncherStore.portableState() = listOf(
        todos, themePreference, shortcutTargets, confirmedShortcutChoices, drawerTargets, iconAppearance,
        socialPackages, usesAutomaticSocialApps, pinShortcutRequestPresentation,
    )

    // Answers the document picker the page opened with [uri].
    private fun pickDocument(action: String, uri: Uri) = compose.activityRule.scenario.onActivity { activity ->
        val request = shadowOf(activity).nextStartedActivityForResult
        // Checking the action first makes the test fail when the page opened a different kind of
        // picker than the one being answered.
        assertEquals(action, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    private fun text(id: Int) = context.getString(id)

    private fun back() {
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // Lets the screen recompose after the back event, so the next assertion sees the page it
        // lands on.
        compose.waitForIdle()
    }

    @Test
    fun eachDestinationOpensItsPageAndBackReturnsToTheOverviewThenCloses() {
        open(SettingsDestination.OVERVIEW)
        // Each pair is an overview entry and a text found only on the page that entry opens.
        listOf(
            R.string.launcher to R.string.default_home_app,
            R.string.shortcuts_and_drawer to R.string.home_shortcuts,
            R.string.add_to_home_confirmation to R.string.pin_shortcut_full_page,
            R.string.magic_box to R.string.open_keyboard_on_home,
            R.string.mink_assistant to R.string.assistant_settings_description,
            R.string.messaging to R.string.preferred_messaging_app,
            R.string.file_search to R.string.add_search_folder,
            R.string.backup_and_restore to R.string.export_backup,
        ).forEach { (entry, content) ->
            compose.onNodeWithText(text(entry)).performScrollTo().performClick()
            // After the click, a text from the target page must be present.
            compose.onNodeWithText(text(content)).assertExists()
            back()
            // Back from any page must return to the overview and not close the screen.
            compose.onNodeWithText(text(R.string.settings_overview_description)).assertExists()
        }
        // None of the eight back presses above may reach the close callback.
        assertEquals(0, closed)
        back()
        assertEquals(1, closed)
        compose.onNodeWithContentDescription(text(R.string.back)).performClick()
        assertEquals(1, entrances)
    }

    @Test
    fun aPageOpenedDirectlyGoesBackToTheOverviewAndItsSwitchChangesTheStore() {
        open(SettingsDestination.MAGIC_BOX)
        // The switch is flipped from whatever its current value is, so the test does not depend on
        // the default.
        val before = store.openSoftwareKeyboardOnHome
        compose.onNodeWithText(text(R.string.open_keyboard_on_home)).performClick()
        assertEquals(!before, store.openSoftwareKeyboardOnHome)
        // A fresh store reads persisted data, so this proves the change was saved and not only
        // held in memory.
        assertEquals(!before, LauncherStore(context).openSoftwareKeyboardOnHome)
        back()
        compose.onNodeWithText(text(R.string.settings_overview_description)).assertExists()
        assertEquals(0, closed)
    }

    // Native graphics: LauncherActivityInfo trims labels by measuring their glyphs.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun anAppChosenInThePickerBecomesTheHomeShortcut() {
        // This app is the only one installed, which is why `installedApps().single()` below can be
        // used.
        addLauncherActivity(context, "com.example.dialer", "com.example.dialer.Main", "Dialer")
        open(SettingsDestination.SHORTCUTS)
        compose.onNodeWithText(text(R.string.shortcut_call)).performClick()
        // Polls for the app's label instead of asserting it at once, since the picker list may not
        // be there on the first frame.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Dialer").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Dialer").performClick()
        // The stored call target must be the selection key of the app that was picked.
        assertEquals(DeviceActions(context).installedApps().single().selectionKey, LauncherStore(context).shortcutTargets[Shortcut.CALL])
        // After the choice, the page shows the chosen app under the shortcut.
        compose.onNodeWithText("Dialer").assertExists()
    }

    @Test
    fun aSearchFolderChosenInThePickerIsKeptAndRemoved() {
        open(SettingsDestination.FILE_SEARCH)
        compose.onNodeWithText(text(R.string.add_search_folder)).performClick()
        val folder = SearchFolder("content://com.android.externalstorage.documents/tree/primary%3ADocuments", "Documents")
        // The picker is answered with the folder's tree URI, and the page has to supply the
        // display name `Documents` itself.
        pickDocument(Intent.ACTION_OPEN_DOCUMENT_TREE, Uri.parse(folder.uri))
        compose.onNodeWithText("Documents").assertExists()
        assertEquals(listOf(folder), LauncherStore(context).searchFolders)
        // The page must also take a persistable permission on the tree, or the folder could not be
        // read later.
        assertTrue(context.contentResolver.persistedUriPermissions.any { it.uri.toString() == folder.uri })
        compose.onNodeWithContentDescription(text(R.string.remove_folder)).performClick()
        assertEquals(emptyList<SearchFolder>(), LauncherStore(context).searchFolders)
        compose.onNodeWithText(text(R.string.no_document_folders)).assertExists()
    }

    @Test
    fun aBackupExportedByThePageRestoresTodosAndSettingsIntoAnEmptyStore() {
        // One value is set for each portable field, so a round trip that lost a field could not
        // pass on defaults.
        store.addTodo("Call mum")
        store.toggleTodo(store.todos.single().id)
        store.setTheme(ThemePreference.DARK)
        store.assignShortcut(Shortcut.CALL, "app:0:com.dialer/.Main")
        store.addDrawerTarget("shortcut:0:com.mail:inbox")
        store.setMinkIconColor(0xFF336699.toInt())
        store.replaceSocialApps(setOf("com.social"))
        store.pinShortcutRequestPresentation = PinShortcutRequestPresentation.CONFIRMATION_SHEET
        val file = Uri.parse("content://backups/launcher.json")
        val written = ByteArrayOutputStream()
        // The content resolver writes the export into this buffer, which later feeds the import.
        shadowOf(context.contentResolver).registerOutputStream(file, written)
        open(SettingsDestination.BACKUP_RESTORE)
        compose.onNodeWithText(text(R.string.export_backup)).performClick()
        pickDocument(Intent.ACTION_CREATE_DOCUMENT, file)
        // Waits until the export has written bytes.
        compose.waitUntil(5_000) { written.size() > 0 }

        // Wiping the preferences file and building a new store gives a store with nothing in it,
        // which the next assertion confirms.
        context.getSharedPreferences("launcher_store", Context.MODE_PRIVATE).edit().clear().commit()
        val empty = LauncherStore(context)
        assertTrue(empty.todos.isEmpty())
        // Points the open screen at the empty store, so the import lands there.
        shown = empty
        shadowOf(context.contentResolver).registerInputStream(file, ByteArrayInputStream(written.toByteArray()))
        compose.onNodeWithText(text(R.string.import_backup)).performClick()
        pickDocument(Intent.ACTION_OPEN_DOCUMENT, file)
        // The import button and the confirmation button have the same text; requiring a dialog
        // ancestor selects only the confirmation.
        val confirm = hasText(text(R.string.import_backup)) and hasAnyAncestor(isDialog())
        compose.waitUntil(5_000) { compose.onAllNodes(confirm).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(confirm).performClick()

        // The restored store must match the original field for field, both in memory here and
        // after a reload on the next line.
        assertEquals(store.portableState(), empty.portableState())
        assertEquals(store.portableState(), LauncherStore(context).portableState())
    }

    @Test
    fun aFileThatIsNoBackupIsRefusedWithoutChangingTheStore() {
        store.addTodo("Keep me")
        val before = store.portableState()
        val file = Uri.parse("content://backups/other.json")
        // `{}` is valid JSON but carries none of a backup's content, so the page has to reject it.
        shadowOf(context.contentResolver).registerInputStream(file, ByteArrayInputStream("{}".toByteArray()))
        open(SettingsDestination.BACKUP_RESTORE)
        compose.onNodeWithText(text(R.string.import_backup)).performClick()
        pickDocument(Intent.ACTION_OPEN_DOCUMENT, file)
        // The page's toast is posted to the main looper, which waitUntil doesn't run by itself.
        compose.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); ShadowToast.shownToastCount() > 0 }
        assertEquals(text(R.string.backup_import_failed), ShadowToast.getTextOfLatestToast())
        // A rejected file never reaches the confirmation step.
        compose.onNodeWithText(text(R.string.confirm_backup_import)).assertDoesNotExist()
        // The reloaded store must still match the snapshot taken before the import.
        assertEquals(before, LauncherStore(context).portableState())
    }

    @Test
    fun thePermissionsPageShowsAGrantedPermissionAndRequestsAMissingOne() {
        // Contacts is granted before the page opens, so its card starts in the granted state.
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_CONTACTS)
        open(SettingsDestination.PERMISSIONS)
        // Matches a node whose parent also holds the card's title, i.e. a sibling of that title
        // inside the same card.
        val card = { title: Int -> hasParent(hasAnyChild(hasText(text(title)))) }
        compose.onNode(hasText(text(R.string.granted)) and card(R.string.contacts)).assertExists()
        compose.onNode(hasText(text(R.string.manage)) and card(R.string.contacts)).assertExists()
        // The photos card is missing its permission, so it offers Allow, and tapping it starts a
        // permission request.
        compose.onNode(hasText(text(R.string.allow)) and card(R.string.photos_videos_audio)).performScrollTo().performClick()
        // The user allows photos only: that is what the magic box searches, so the card shows it granted.
        compose.activityRule.scenario.onActivity { activity ->
            val request = shadowOf(activity).lastRequestedPermission
            assertTrue(Manifest.permission.READ_MEDIA_IMAGES in request.requestedPermissions)
            shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
            // Answers the request with the real grant states, so only the images permission comes
            // back granted.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, request.requestedPermissions.map { activity.checkSelfPermission(it) }.toIntArray())
        }
        compose.onNode(hasText(text(R.string.granted)) and card(R.string.photos_videos_audio)).assertExists()
    }

    @Test
    fun aboutsUpdatePreviewOpensTheUpdateDialog() {
        // Flips the store's demo toggle before the page opens; with it flipped, the test expects
        // the update preview entry to be present.
        store.toggleDemoSearchData()
        open(SettingsDestination.ABOUT)
        compose.onNodeWithText(text(R.string.preview_update_alert)).performScrollTo().performClick()
        // The preview dialog must show a version line built from those two version arguments.
        compose.onNodeWithText(context.getString(R.string.github_update_version_line, "1.5.3", "1.5.4")).assertExists()
    }
}
