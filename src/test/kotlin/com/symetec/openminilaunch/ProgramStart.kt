/*
 * Runs the whole app once under Robolectric by clicking the text a user would see, and saves a
 * picture of each stage. Order matters: the release URL, the installed apps and the granted
 * permissions are all set before MainActivity launches, so its first screens already see them.
 * Every lookup by text expects exactly one matching node, so a renamed button or a changed page
 * count makes the test fail at that step. The release server is closed by use when the test ends,
 * whether it passes or throws.
 */
package com.symetec.openminilaunch

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.symetec.openminilaunch.features.updates.GitHubReleaseChecker
import com.symetec.openminilaunch.platform.addLauncherActivity
import com.symetec.openminilaunch.stubs.GitHubReleaseServer
import com.symetec.openminilaunch.ui.launcher.MainActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the program as its users meet it, with Robolectric as the device: a few apps installed, the release
 * setting pointed at the stand-in release server of stubs/, the first run (onboarding) and then the home,
 * Mink Day and widgets pages, each saved as a PNG under target/screenshots/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@RunWith(RobolectricTestRunner::class)
class ProgramStart {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun start() = GitHubReleaseServer("1.5.3").use { releases ->
        GitHubReleaseChecker.releasesUrl = releases.latestReleaseUrl
        // Each label also gives the package name, so "Mail" is installed as com.example.mail with
        // activity com.example.Main.
        listOf("Mail", "Maps", "Music", "Photos").forEach { addLauncherActivity(context, "com.example.${it.lowercase()}", "com.example.Main", it) }
        // The user allows contacts, calls and SMS when Android asks.
        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS)
        val scenario = ActivityScenario.launch<MainActivity>(Intent(context, MainActivity::class.java))
        compose.waitForIdle()
        screenshot(scenario, "1-onboarding")
        // Onboarding is expected to take exactly eight "Next" taps before "Finish setup" appears.
        // Fewer pages would make a later tap fail to find its node.
        repeat(8) { compose.onNodeWithText("Next").performClick() }
        compose.onNodeWithText("Finish setup").performClick()
        // Notification access (and usage access, where the device hasn't allowed it): later.
        while (compose.onAllNodesWithText("Not now").fetchSemanticsNodes().isNotEmpty()) compose.onAllNodesWithText("Not now")[0].performClick()
        // Scrolling first is needed because this button can sit below the visible area of a
        // 760dp-high screen.
        compose.onNodeWithText("Keep the built-in defaults for the rest").performScrollTo().performClick()
        compose.onNodeWithText("Finish launcher setup").performClick()
        compose.waitForIdle()
        screenshot(scenario, "2-home")
        compose.onNodeWithContentDescription("Mink Day").performClick()
        compose.waitForIdle()
        screenshot(scenario, "3-mink-day")
        // From the day page, two left swipes on the root reach the widgets page.
        repeat(2) { compose.onRoot().performTouchInput { swipeLeft() } }
        compose.waitForIdle()
        screenshot(scenario, "4-widgets")
        scenario.close()
    }

    /**
     * Draws the decor view into an ARGB bitmap of the same size, so the view must already be laid
     * out with a nonzero width and height. Native graphics mode makes the drawing produce real
     * pixels. The path is relative to the working directory, mkdirs creates missing folders, and
     * the quality value has no effect on lossless PNG.
     */
    private fun screenshot(scenario: ActivityScenario<MainActivity>, name: String) = scenario.onActivity { activity ->
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}
