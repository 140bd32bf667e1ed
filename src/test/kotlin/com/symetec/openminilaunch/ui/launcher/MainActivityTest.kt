/*
 * Launches MainActivity with ActivityScenario against a fresh store and a local stub of the
 * release server. The tests check which page it opens on, a shortcut slot, the drawer, the update
 * dialog, the return home on a home intent and the background image. Before each test the store
 * singleton is cleared and the release checker is pointed at the stub; after each test both the
 * scenario and the stub are closed. Tests that need home go through launchHome, and update tests
 * wait for the check to store a tag before looking for the dialog.
 */
package com.symetec.openminilaunch.ui.launcher

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Process
import android.os.UserManager
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.appearance.HomeWallpaperRepository
import com.symetec.openminilaunch.features.updates.GitHubReleaseChecker
import com.symetec.openminilaunch.model.Shortcut
import com.symetec.openminilaunch.platform.addLauncherActivity
import com.symetec.openminilaunch.stubs.GitHubReleaseServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A getter, so each read fetches the current singleton, the one made after the reset, rather
     * than a stale instance.
     */
    private val store get() = LauncherStore.get(context)
    /**
     * The current user's serial number, which forms part of the app selection keys the store
     * holds.
     */
    private val serial = context.getSystemService(UserManager::class.java)!!.getSerialNumberForUser(Process.myUserHandle())
    /**
     * The default stub offers only 1.5.3, the tag the no-dialog test treats as not newer;
     * releaseServer replaces the stub.
     */
    private var server = GitHubReleaseServer("1.5.3")
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before
    fun freshStore() {
        ReflectionHelpers.setStaticField(LauncherStore::class.java, "instance", null)
        // Set before any launch so that the release check the activity makes reaches the stub.
        GitHubReleaseChecker.releasesUrl = server.latestReleaseUrl
    }

    @After
    fun close() {
        scenario?.close()
        server.close()
    }

    private fun launch() {
        // Closes any earlier scenario first, so a relaunch within a test leaves only one activity
        // running.
        scenario?.close()
        scenario = ActivityScenario.launch(Intent(context, MainActivity::class.java))
    }

    private fun launchHome() {
        // Marks onboarding complete and that update key seen in the store before launching.
        store.completeOnboarding()
        store.markUpdateSeen("wallpaper_and_appearance_v1")
        launch()
    }

    private fun releaseServer(vararg tags: String) {
        server.close()
        server = GitHubReleaseServer(*tags)
        GitHubReleaseChecker.releasesUrl = server.latestReleaseUrl
    }

    private fun awaitReleaseCheck() {
        // The check has finished once the store holds a latest tag; waiting for idle then lets any
        // dialog it triggers compose.
        compose.waitUntil(5_000) { store.latestGitHubReleaseTag != null }
        compose.waitForIdle()
    }

    @Test
    fun aNewUserStartsOnOnboardingAndAReturningOneOnHome() {
        // A fresh store has onboarding unfinished, so its Next button shows. Once onboarding is
        // complete, a relaunch opens on home with its To-dos.
        launch()
        compose.onNodeWithText("Next").assertExists()
        launchHome()
        compose.onNodeWithText("To-dos").assertExists()
        compose.onNodeWithText("Next").assertDoesNotExist()
    }

    @Test
    fun finishingOnboardingAsksForNotificationAccessWithItsDisclosure() {
        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS)
        launch()
        // Eight Next clicks walk the nine onboarding pages to the last one, where Finish setup
        // appears.
        repeat(8) { compose.onNodeWithText("Next").performClick() }
        compose.onNodeWithText("Finish setup").performClick()
        assertTrue(store.onboardingComplete)
        compose.onNodeWithText("Conversations reads the notifications", substring = true).assertExists()
    }

    @Test
    fun aShortcutSlotOpensItsApp() {
        addLauncherActivity(context, "com.example.dialer", "com.example.dialer.Main", "Dialer")
        // The selection key format is app:<serial>:<package>/<activity>, here assigned to the CALL
        // slot.
        store.assignShortcut(Shortcut.CALL, "app:$serial:com.example.dialer/com.example.dialer.Main")
        launchHome()
        compose.onNodeWithContentDescription("Dialer").performClick()
        // The slot, found by the app label used as its content description, started the dialer
        // activity.
        assertEquals(ComponentName("com.example.dialer", "com.example.dialer.Main"), shadowOf(context).nextStartedActivity.component)
    }

    @Test
    fun theDrawerOpensAndListsItsApps() {
        addLauncherActivity(context, "com.example.mail", "com.example.mail.Inbox", "Mail")
        store.addDrawerTarget("app:$serial:com.example.mail/com.example.mail.Inbox")
        shadowOf(context).checkActivities(true) // no messaging app: the slot opens the drawer
        launchHome()
        // With no messaging app resolved, the Messages slot opens the drawer, which lists the
        // added Mail target.
        compose.onNodeWithContentDescription("Messages").performClick()
        compose.onNodeWithText("Your drawer").assertExists()
        compose.onNodeWithText("Mail").assertExists()
    }

    @Test
    fun aNewerReleaseShowsTheUpdateDialogUntilSnoozed() {
        // 1.6.0 is newer than 1.5.3, so the dialog shows. After Remind me later it stays away,
        // even across a relaunch.
        releaseServer("1.5.2", "1.6.0")
        launchHome()
        awaitReleaseCheck()
        compose.onNodeWithText("Remind me later").performClick()
        compose.onNodeWithText("Remind me later").assertDoesNotExist()
        launch()
        compose.waitForIdle()
        compose.onNodeWithText("Remind me later").assertDoesNotExist()
    }

    @Test
    fun anEqualOrOlderReleaseShowsNoUpdateDialog() {
        releaseServer("1.5.3")
        launchHome()
        awaitReleaseCheck()
        compose.onNodeWithText("Remind me later").assertDoesNotExist()
    }

    @Test
    fun homePressedOnMinkDayReturnsToTheHomePage() {
        launchHome()
        // Opening Mink Day hides the home To-dos; a home intent delivered through onNewIntent
        // brings them back.
        compose.onNodeWithContentDescription("Mink Day").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("To-dos").assertDoesNotExist()
        scenario!!.onActivity {
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))
        }
        compose.onNodeWithText("To-dos").assertIsDisplayed()
    }

    @Test
    fun theChosenBackgroundImageIsDrawnBehindHome() {
        // Red on the left, blue on the right: its average colour alone wouldn't draw red at the left edge.
        val image = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.BLUE)
            Canvas(this).drawRect(0f, 0f, 20f, 80f, Paint().apply { color = Color.RED })
        }
        // getOrThrow fails the test if saving fails; the store then holds the saved wallpaper.
        store.homeWallpaper = HomeWallpaperRepository(context).save(image).getOrThrow()
        launchHome()
        // Polls for up to five seconds, taking a fresh screenshot of the decor view on each pass.
        compose.waitUntil(5_000) {
            var pixel = 0
            scenario!!.onActivity { activity ->
                val view = activity.window.decorView
                // The whole window is drawn on the main thread, inside onActivity, into a bitmap
                // of the same size.
                val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
                pixel = shot.getPixel(2, shot.height / 2) // beside the panel, where only the background shows
            }
            Color.red(pixel) > 200 && Color.blue(pixel) < 60 // the image is a JPEG: near red
        }
    }
}
