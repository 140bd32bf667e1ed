/*
 * Shows OnboardingScreen and ShortcutSetupDialog in a ComponentActivity and drives them by their
 * string resources. The tests check the page order, the finish callback and what the pickers
 * store. The host activity is declared to the package manager in the constructor, before the rule
 * launches it. The screens write through one LauncherStore instance, while the tests read a new
 * LauncherStore over the same context to see what was saved. finished counts the calls to the
 * finish callback.
 */
package com.symetec.openminilaunch.ui.onboarding

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.model.Shortcut
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.platform.addLauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class OnboardingScreenTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Launches a ComponentActivity for each test; setContent then places the screen under test in
     * it.
     */
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()

    init {
        // The host activity of the screen, declared to the package manager as a manifest would.
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
    }

    /**
     * A new instance over the context, not the shared singleton.
     */
    private val store = LauncherStore(context)
    private var finished = 0

    private fun text(id: Int) = context.getString(id)

    private fun showOnboarding() = compose.setContent { OnboardingScreen(store, DeviceActions(context)) { finished++ } }

    /**
     * Waits up to five seconds for a node with the text before tapping it, for choices that are
     * not shown at once.
     */
    private fun clickWhenShown(text: String) {
        compose.waitUntil(5_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(text).performClick()
    }

    private fun next(times: Int = 1) = repeat(times) { compose.onNodeWithText(text(R.string.next)).performClick() }

    @Test
    fun nextWalksAllNinePagesBackStepsBackAndTheLastFinishes() {
        showOnboarding()
        val pages = listOf(
            R.string.onboarding_page_home, R.string.onboarding_page_magic, R.string.onboarding_page_todos,
            R.string.onboarding_page_search, R.string.onboarding_page_assistant, R.string.onboarding_page_mink_day,
            R.string.onboarding_page_spaces, R.string.onboarding_page_backup, R.string.onboarding_page_permissions,
        )
        // Each page shows its title and its position out of 9. Next is pressed on every page but
        // the last, eight times in all.
        pages.forEachIndexed { index, page ->
            compose.onNodeWithText(text(page)).assertExists()
            compose.onNodeWithText("${index + 1} / 9").assertExists()
            if (index < pages.lastIndex) next()
        }
        // On the last page Next is gone. Back returns to the backup page, and Next comes back to
        // the last page. The finish callback runs only when Finish setup is tapped.
        compose.onNodeWithText(text(R.string.next)).assertDoesNotExist()
        compose.onNodeWithText(text(R.string.back)).performClick()
        compose.onNodeWithText(text(R.string.onboarding_page_backup)).assertExists()
        next()
        assertEquals(0, finished)
        compose.onNodeWithText(text(R.string.finish_setup)).performClick()
        assertEquals(1, finished)
    }

    @Test
    fun theAiAndMessagingAppsChosenInTheirPickersAreStored() {
        val packages = shadowOf(context.packageManager)
        // Both packages are installed, but only the AI package gets a plain-text SEND activity.
        listOf("com.anthropic.claude", "com.whatsapp").forEach { packages.installPackage(PackageInfo().apply { packageName = it }) }
        val share = ComponentName("com.anthropic.claude", "com.anthropic.claude.Share")
        packages.addActivityIfNotPresent(share)
        packages.addIntentFilterForActivity(share, IntentFilter(Intent.ACTION_SEND).apply { addDataType("text/plain") })
        showOnboarding()

        // Three Next presses reach the fourth page, whose AI chooser is scrolled into view before
        // the tap.
        next(3)
        compose.onNodeWithText(text(R.string.choose_ai_app)).performScrollTo().performClick()
        clickWhenShown("Claude")
        // Read through a new store to show that the choice was saved.
        assertEquals("com.anthropic.claude", LauncherStore(context).preferredAiPackage)

        // The following page carries the messaging choice.
        next()
        compose.onNodeWithText(text(R.string.system_messages)).performScrollTo().performClick()
        clickWhenShown("WhatsApp")
        assertEquals("com.whatsapp", LauncherStore(context).preferredMessagingPackage)
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the launcher-apps label is trimmed by measuring its glyphs
    @Test
    fun shortcutSetupAssignsTheChosenAppAndConfirmsTheRestAsDefaults() {
        addLauncherActivity(context, "com.example.chat", "com.example.chat.Main", "Chat")
        compose.setContent { ShortcutSetupDialog(store, DeviceActions(context)) { finished++ } }

        // Slot 2 is found by its formatted label; the app chosen for it is stored under MESSENGER.
        compose.onNodeWithText(context.getString(R.string.shortcut_slot, 2)).performClick()
        clickWhenShown("Chat")
        val saved = LauncherStore(context)
        // The stored target is the selection key of the one installed launcher app, and the other
        // slots are still unconfirmed.
        assertEquals(DeviceActions(context).installedApps().single().selectionKey, saved.shortcutTargets[Shortcut.MESSENGER])
        assertFalse(saved.hasConfirmedAllShortcutChoices())

        // Keeping the defaults confirms the other slots without assigning them, so MESSENGER stays
        // the only key.
        compose.onNodeWithText(text(R.string.keep_built_in_defaults_remaining)).performScrollTo().performClick()
        assertTrue(LauncherStore(context).hasConfirmedAllShortcutChoices())
        assertEquals(setOf(Shortcut.MESSENGER), LauncherStore(context).shortcutTargets.keys)
        // The final button calls the finish callback once.
        compose.onNodeWithText(text(R.string.finish_launcher_setup)).performClick()
        assertEquals(1, finished)
    }
}
