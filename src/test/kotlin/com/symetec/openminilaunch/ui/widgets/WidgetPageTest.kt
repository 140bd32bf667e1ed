/*
 * Fills gaps in Robolectric's widget shadows and tests the launcher's widgets page through
 * MainActivity. The host shadow hands out ids from a static counter, records deleted ids and
 * starts a provider's configure activity. The manager shadow maps the user-aware bind call onto
 * the existing one. Each test resets the static store and the shadow's counters and sets a
 * returning user's flags. It then launches the activity, swipes to the widgets page and registers
 * providers with `provider`. Tests answer the bind and configure activities by hand and check ids
 * and sizes in the store.
 */
package com.symetec.openminilaunch.ui.widgets

import android.app.Activity
import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.os.Process
import android.os.UserHandle
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.model.WidgetGridSize
import com.symetec.openminilaunch.ui.launcher.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.AppWidgetProviderInfoBuilder
import org.robolectric.shadows.ShadowAppWidgetHost
import org.robolectric.shadows.ShadowAppWidgetManager
import org.robolectric.util.ReflectionHelpers

// What the system's widget service does for a host, where Robolectric's shadows stop short.
@Implements(AppWidgetHost::class)
class SystemAppWidgetHost : ShadowAppWidgetHost() {
    /**
     * Ids start at 1 after the reset in `openWidgetsPage` and rise by one for each allocation.
     */
    @Implementation
    override fun allocateAppWidgetId(): Int = ++lastId

    @Implementation
    fun deleteAppWidgetId(appWidgetId: Int) {
        // Keeps every deleted id in call order, so a test can check which widgets were released.
        deleted += appWidgetId
    }

    @Implementation
    fun startAppWidgetConfigureActivityForResult(activity: Activity, appWidgetId: Int, intentFlags: Int, requestCode: Int, options: Bundle?) {
        // Reads the configure activity from the bound provider's info and starts it for result
        // with the widget id, so the test can answer it as the user.
        val configure = AppWidgetManager.getInstance(activity).getAppWidgetInfo(appWidgetId).configure
        activity.startActivityForResult(
            Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId),
            requestCode
        )
    }

    companion object {
        /**
         * Static because Robolectric creates the shadow; the values outlive each test unless
         * `openWidgetsPage` resets them.
         */
        var lastId = 0
        val deleted = mutableListOf<Int>()
    }
}

@Implements(AppWidgetManager::class)
class SystemAppWidgetManager : ShadowAppWidgetManager() {
    /**
     * The launcher calls the overload that takes a user; this one passes the call to the base
     * shadow's three-argument version and ignores the user.
     */
    @Implementation
    fun bindAppWidgetIdIfAllowed(appWidgetId: Int, user: UserHandle, provider: ComponentName, options: Bundle?): Boolean =
        bindAppWidgetIdIfAllowed(appWidgetId, provider, options)
}

@Config(shadows = [SystemAppWidgetHost::class, SystemAppWidgetManager::class])
@RunWith(RobolectricTestRunner::class)
class WidgetPageTest {
    // LauncherStore.get keeps its store in a static field, which outlives Robolectric's fresh storage for each test.
    @get:Rule(order = 0) val freshStore = object : ExternalResource() {
        // Nulls the static instance, so the next `LauncherStore.get` builds a store from this
        // test's storage.
        override fun before() = ReflectionHelpers.setStaticField(LauncherStore::class.java, "instance", null)
    }
    /**
     * Order 1 puts the compose rule after the store reset.
     */
    @get:Rule(order = 1) val rule = createEmptyComposeRule()
    private lateinit var scenario: ActivityScenario<MainActivity>
    private lateinit var context: MainActivity
    /**
     * Read through `context`, so it can only be used after the activity has launched.
     */
    private val manager get() = Shadow.extract<SystemAppWidgetManager>(AppWidgetManager.getInstance(context))
    private val store get() = LauncherStore.get(context)

    /**
     * Widths and heights are given in dp and stored in pixels: at density 2, 110 by 40 dp becomes
     * 220 by 80.
     */
    private fun provider(label: String, widthDp: Int, heightDp: Int, resizeMode: Int = 0, configure: Boolean = false) =
        AppWidgetProviderInfoBuilder.newBuilder().setProviderInfo(ActivityInfo().apply {
            packageName = "com.example.widgets"
            name = "com.example.widgets.$label"
            nonLocalizedLabel = label
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.widgets"; uid = Process.myUid() }
        }).build().apply {
            val density = context.resources.displayMetrics.density
            provider = ComponentName("com.example.widgets", "com.example.widgets.$label")
            if (configure) this.configure = ComponentName("com.example.widgets", "com.example.widgets.Configure$label")
            minWidth = (widthDp * density).toInt()
            minHeight = (heightDp * density).toInt()
            minResizeHeight = (40 * density).toInt()
            this.resizeMode = resizeMode
            // Registers the provider as installed, so it shows up in the add-widget list.
            manager.addInstalledProvider(this)
        }

    // The widgets page as a returning user reaches it: two swipes left of home.
    @Before
    fun openWidgetsPage() {
        SystemAppWidgetHost.lastId = 0
        SystemAppWidgetHost.deleted.clear()
        // Uses the application context, since `context` is set only once the activity has
        // launched.
        LauncherStore.get(ApplicationProvider.getApplicationContext()).apply {
            completeOnboarding()
            markUpdateSeen("wallpaper_and_appearance_v1")
            setGitHubUpdateChecksEnabled(false)
        }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        scenario.onActivity { context = it }
        repeat(2) { rule.onRoot().performTouchInput { swipeLeft() } }
        rule.waitForIdle()
    }

    @After
    fun close() = scenario.close()

    @Test
    fun addingBindsANewIdSavesItAndShowsItsPanel() {
        provider("Forecast", 110, 40)
        manager.setAllowedToBindAppWidgets(true)
        rule.onNodeWithText("Add a widget").performClick()
        rule.onNodeWithText("Forecast").performClick()
        rule.waitForIdle()
        // The first id allocated after the reset is 1, and the 110 by 40 dp provider is expected
        // to be saved as a 2 × 1 grid.
        assertEquals(listOf(1), store.widgetIds)
        assertEquals(WidgetGridSize(2, 1), store.widgetSizes[1])
        rule.onNodeWithText("Forecast").assertExists()
    }

    @Test
    fun whenBindingIsNotAllowedTheSystemIsAskedAndItsAnswerCounts() {
        val forecast = provider("Forecast", 110, 40)
        manager.setAllowedToBindAppWidgets(false)
        rule.onNodeWithText("Add a widget").performClick()
        rule.onNodeWithText("Forecast").performClick()
        // With binding not allowed, the page starts the system bind request instead of saving.
        val request = shadowOf(context).nextStartedActivityForResult.intent
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, request.action)
        assertTrue(store.widgetIds.isEmpty())
        // Stands in for the system by binding the requested id before answering RESULT_OK.
        manager.bindAppWidgetId(request.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0), forecast.provider)
        shadowOf(context).receiveResult(request, Activity.RESULT_OK, null)
        rule.waitForIdle()
        assertEquals(listOf(1), store.widgetIds)
    }

    @Test
    fun aWidgetWithAConfigureActivityIsSavedOnlyOnceConfigured() {
        provider("Agenda", 180, 110, AppWidgetProviderInfo.RESIZE_VERTICAL, configure = true)
        manager.setAllowedToBindAppWidgets(true)
        rule.onNodeWithText("Add a widget").performClick()
        rule.onNodeWithText("Agenda").performClick()
        rule.onNodeWithText("3 × 4").performClick()
        rule.onNodeWithText("Add widget").performClick()
        rule.waitForIdle()
        // A provider with a configure activity is started for configuration, and nothing is saved
        // before that activity answers.
        val configure = shadowOf(context).nextStartedActivityForResult.intent
        assertEquals("com.example.widgets.ConfigureAgenda", configure.component?.className)
        assertTrue(store.widgetIds.isEmpty())
        shadowOf(context).receiveResult(configure, Activity.RESULT_OK, null)
        rule.waitForIdle()
        // The size chosen in the dialog is saved once configuration succeeds.
        assertEquals(WidgetGridSize(3, 4), store.widgetSizes[1])
    }

    @Test
    fun thePanelMenuResizesAndRemoves() {
        val agenda = provider("Agenda", 180, 110, AppWidgetProviderInfo.RESIZE_VERTICAL)
        manager.bindAppWidgetId(5, agenda.provider)
        // Added on the idle main thread, so the page picks up the new widget and shows its panel.
        rule.runOnIdle { store.addWidget(5, WidgetGridSize(3, 2)) }
        rule.onNodeWithContentDescription("Widget options").performClick()
        rule.onNodeWithText("Resize").performClick()
        rule.onNodeWithText("3 × 3").performClick()
        rule.onNodeWithText("Save").performClick()
        rule.waitForIdle()
        assertEquals(WidgetGridSize(3, 3), store.widgetSizes[5])
        rule.onNodeWithContentDescription("Widget options").performClick()
        rule.onNodeWithText("Remove").performClick()
        rule.waitForIdle()
        assertTrue(store.widgetIds.isEmpty())
        // Removing the widget must also release its id through the host.
        assertEquals(listOf(5), SystemAppWidgetHost.deleted)
    }
}
