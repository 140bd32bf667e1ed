/*
 * Launches the pin-shortcut activity with real intents and checks which choices it offers, what it
 * stores and how it finishes. `launch` builds the request with `pinShortcutIntent`, whose callback
 * records in `accepted` whether the request was accepted and answers with the given flag. The
 * static store instance is reset before each test and the scenario is closed after it, so a store
 * or activity left by one test never carries over to the next.
 */
package com.symetec.openminilaunch.ui.shortcuts

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.apps.pinShortcutIntent
import com.symetec.openminilaunch.model.Shortcut
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class PinShortcutActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private var accepted = false

    /**
     * Clearing the static instance makes `LauncherStore.get` build a new store for each test
     * instead of returning one left by an earlier test.
     */
    @Before
    fun freshStore() = ReflectionHelpers.setStaticField(LauncherStore::class.java, "instance", null)

    private lateinit var scenario: ActivityScenario<PinShortcutActivity>

    // An open activity would keep the next test's Compose from going idle.
    @After
    fun close() = scenario.close()

    /**
     * `acceptable.also { accepted = it }` both records the flag and returns it as the callback's
     * answer; `setClass` sends any given intent, including a bare one, to this activity.
     */
    private fun launch(acceptable: Boolean = true, intent: Intent = pinShortcutIntent(context) { acceptable.also { accepted = it } }) =
        ActivityScenario.launchActivityForResult<PinShortcutActivity>(intent.setClass(context, PinShortcutActivity::class.java))
            .also { scenario = it }

    @Test
    fun choosingAHomeSlotStoresTheShortcutThereAndFinishes() {
        launch()
        // The request being shown is for a shortcut labelled `Compose`.
        compose.onNodeWithText("Compose").assertExists()
        // In this store the second home slot is the messenger shortcut, as the assertion below
        // checks.
        compose.onNodeWithText("Shortcut 2").performClick()
        compose.onNodeWithText("Add shortcut").performClick()

        // Accepting finishes the activity with RESULT_OK.
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        assertTrue(accepted)
        // The stored key joins the kind, a 0, the package and the shortcut id with colons.
        assertEquals("shortcut:0:${context.packageName}:compose", LauncherStore.get(context).shortcutTargets[Shortcut.MESSENGER])
    }

    @Test
    fun aFullDrawerOffersReplacingAnItemInsteadOfAdding() {
        val store = LauncherStore.get(context)
        (1..8).forEach { store.addDrawerTarget("app:0:com.example.app$it/.Main") }
        launch()
        // Scrolls the list until the drawer section is on screen, since it sits below the home
        // slots.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Add to search and all apps"))
        // With the drawer full, the offer is to replace its last item instead of adding one.
        compose.onNodeWithText("Replace drawer item 8").assertExists()
        compose.onNodeWithText("Add to the drawer's top eight").assertDoesNotExist()
    }

    @Test
    fun aRefusedRequestStaysOpenAndStoresNothing() {
        launch(acceptable = false)
        compose.onNodeWithText("Shortcut 1").performClick()
        compose.onNodeWithText("Add shortcut").performClick()
        // When the request callback answers false, the activity shows the expiry message and stays
        // open.
        compose.onNodeWithText("This request has expired", substring = true).assertExists()
        assertTrue(LauncherStore.get(context).shortcutTargets.isEmpty())
    }

    @Test
    fun anIntentWithoutARequestShowsTheUnavailableMessage() {
        // A bare intent carries no request, so the activity can only show its unavailable message.
        launch(intent = Intent())
        compose.onNodeWithText("There is no shortcut to add", substring = true).assertExists()
    }
}
