package com.symetec.openminilaunch.ui.launcher

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.updates.GitHubReleaseChecker
import com.symetec.openminilaunch.stubs.GitHubReleaseServer
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val store get() = LauncherStore.get(context)
    private var server = GitHubReleaseServer("1.5.3")
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun freshStore() {
        ReflectionHelpers.setStaticField(LauncherStore::class.java, "instance", null)
        GitHubReleaseChecker.releasesUrl = server.latestReleaseUrl
    }

    @After
    fun close() {
        scenario.close()
        server.close()
    }

    private fun launch() = ActivityScenario.launch<MainActivity>(Intent(context, MainActivity::class.java)).also { scenario = it }

    private fun launchHome() {
        store.completeOnboarding()
        store.markUpdateSeen("wallpaper_and_appearance_v1")
        launch()
    }

    @Test
    fun aNewUserStartsOnOnboardingAndAReturningOneOnHome() {
        launch()
        compose.onNodeWithText("Next").assertExists()
        scenario.close()
        launchHome()
        compose.onNodeWithText("To-dos").assertExists()
        compose.onNodeWithText("Next").assertDoesNotExist()
    }
}
