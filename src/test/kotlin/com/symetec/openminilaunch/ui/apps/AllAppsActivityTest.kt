/*
 * Runs the all-apps screen under Robolectric against three installed launcher activities and
 * checks its list, its letter index and its paused-app filter through the Compose semantics tree.
 * Before each test the store singleton is cleared and the apps are installed. Each test must call
 * launch, because close after the test reads the lateinit scenario that launch sets.
 */
package com.symetec.openminilaunch.ui.apps

import android.content.ComponentName
import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.model.MinkAppPauseMode
import com.symetec.openminilaunch.platform.addLauncherActivity
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers

// Native graphics: LauncherActivityInfo trims labels by measuring their glyphs.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class AllAppsActivityTest {
    /**
     * Empty rule: ActivityScenario starts the activity, and the rule only finds nodes in its
     * composition and waits on it.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun installApps() {
        // Clears the process-wide store instance so that state one test writes, such as paused
        // apps, does not reach the next test.
        ReflectionHelpers.setStaticField(LauncherStore::class.java, "instance", null)
        // Each label maps to a package by lowercasing, e.g. Bravo becomes com.example.bravo, and
        // every app uses the activity class com.example.Main.
        listOf("Alpha", "Bravo", "Charlie").forEach { addLauncherActivity(context, "com.example.${it.lowercase()}", "com.example.Main", it) }
    }

    private lateinit var scenario: ActivityScenario<AllAppsActivity>

    // An open activity would keep the next test's Compose from going idle.
    @After
    fun close() = scenario.close()

    private fun launch() = ActivityScenario.launch(AllAppsActivity::class.java).also { scenario = it }

    @Test
    fun appsAreListedByLabelAndTheFocusedOneStarts() {
        launch()
        // There are three apps, and the counter reads 2 of 3 before any input.
        compose.onNodeWithText("2 of 3").assertExists()
        compose.onNodeWithText("Alpha").assertExists()
        compose.onNodeWithText("Charlie").assertExists()
        compose.onNodeWithText("Bravo").performClick()

        // The tap started the Bravo component, as read from the activity's shadow.
        scenario.onActivity { activity ->
            assertEquals(ComponentName("com.example.bravo", "com.example.Main"), shadowOf(activity).nextStartedActivity.component)
        }
    }

    @Test
    fun tappingALetterMovesToItsFirstApp() {
        launch()
        // C is a letter index entry, and Charlie is its first app and third in the list.
        compose.onNodeWithText("C").performClick()
        compose.onNodeWithText("3 of 3").assertExists()
    }

    @Test
    fun aPausedAppIsLeftOut() {
        // Bravo is marked a social app and pausing is set to always, so the list drops it and two
        // apps remain.
        LauncherStore.get(context).replaceSocialApps(setOf("com.example.bravo"))
        LauncherStore.get(context).updateMinkAppPauseMode(MinkAppPauseMode.ALWAYS)
        launch()
        compose.onNodeWithText("1 of 2").assertExists()
        compose.onNodeWithText("Bravo").assertDoesNotExist()
    }
}
