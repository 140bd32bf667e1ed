/*
 * Robolectric tests for the launcher's widget pieces. A local builder makes provider descriptions
 * in pixels from dp sizes, and four checks use them. One turns a provider into a grid size range.
 * Two drive the Compose provider and size dialogs through their callbacks. The last sends raw
 * touch events to a hosted widget view to separate taps from long presses.
 */
package com.symetec.openminilaunch.ui.widgets

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.os.Process
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.symetec.openminilaunch.model.WidgetGridSize
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.withHostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AppWidgetProviderInfoBuilder
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WidgetPiecesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val rule = createComposeRule()
    @get:Rule val chain: RuleChain = withHostActivity(rule)
    /**
     * Screen density, used both to turn dp into the provider's pixel sizes and to turn them back
     * in widgetSizeRange.
     */
    private val density = context.resources.displayMetrics.density

    // A provider as the system describes it: sizes in pixels, its receiver's label.
    private fun provider(packageName: String, label: String, widthDp: Int, heightDp: Int, resizeMode: Int = 0) =
        AppWidgetProviderInfoBuilder.newBuilder().setProviderInfo(ActivityInfo().apply {
            this.packageName = packageName
            name = "$packageName.$label"
            nonLocalizedLabel = label
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName; uid = Process.myUid() }
        }).build().apply {
            provider = ComponentName(packageName, "$packageName.$label")
            minWidth = (widthDp * density).toInt()
            minHeight = (heightDp * density).toInt()
            // Minimum resize width equals the minimum width, so the narrowest resize is the
            // starting width. The height can shrink to 40dp, which the tall case below reads as
            // one row.
            minResizeWidth = minWidth
            minResizeHeight = (40 * density).toInt()
            this.resizeMode = resizeMode
        }

    @Test
    fun sizesComeFromTheProvidersDpAndResizingStaysOnTheFourByFourGrid() {
        // 110 by 40 dp gives a 2 by 1 preferred size; with resizeMode 0 the range is not
        // resizable.
        val fixed = widgetSizeRange(provider("a", "Clock", 110, 40), density)
        assertEquals(WidgetGridSize(2, 1), fixed.preferred)
        assertFalse(fixed.isResizable)
        // 400dp is wider than the grid, and the assertions expect it held to 4 columns. Vertical
        // resizing lets the rows run from the 40dp minimum (1 row) up to the grid's 4.
        val tall = widgetSizeRange(provider("a", "Agenda", 400, 180, AppWidgetProviderInfo.RESIZE_VERTICAL), density)
        assertEquals(WidgetGridSize(4, 3), tall.preferred)
        assertEquals(WidgetGridSize(4, 1), tall.min)
        assertEquals(WidgetGridSize(4, 4), tall.max)
        assertTrue(tall.isResizable)
    }

    @Test
    fun providerDialogListsInstalledProvidersUnderTheirAppAndHandsOnTheOneTapped() {
        val manager = shadowOf(AppWidgetManager.getInstance(context))
        manager.addInstalledProvider(provider("com.example.weather", "Forecast", 180, 110))
        manager.addInstalledProvider(provider("com.example.weather", "Now", 40, 40))
        manager.addInstalledProvider(provider("com.example.music", "Player", 250, 40))
        var selected: AppWidgetProviderInfo? = null
        rule.setContent {
            // Passes the installed list straight from the shadowed manager; the last, empty lambda
            // is the dialog's other callback.
            WidgetProviderDialog(AppWidgetManager.getInstance(context).installedProviders, DeviceActions(context), { selected = it }) {}
        }
        // The weather app's two providers appear under the app's package name, and Forecast's 180
        // by 110 dp shows as 3 × 2.
        rule.onNodeWithText("com.example.weather").assertExists()
        rule.onNodeWithText("3 × 2").assertExists()
        rule.onNodeWithText("Now").assertExists()
        rule.onNodeWithText("Player").performClick()
        assertEquals(ComponentName("com.example.music", "com.example.music.Player"), selected?.provider)
    }

    @Test
    fun sizeDialogOffersOnlyTheSizesTheProviderAllowsAndConfirmsTheChoice() {
        // 180dp fixes the width at 3 columns with only vertical resizing, so no size with another
        // column count, such as 2 × 2, may be offered.
        val info = provider("a", "Agenda", 180, 110, AppWidgetProviderInfo.RESIZE_VERTICAL)
        var confirmed: WidgetGridSize? = null
        rule.setContent { WidgetSizeDialog(info, WidgetGridSize(3, 2), com.symetec.openminilaunch.R.string.save, { confirmed = it }) {} }
        rule.onNodeWithText("2 × 2").assertDoesNotExist()
        rule.onNodeWithText("3 × 4").performClick()
        // Picking a size alone doesn't report it; only the button labelled by the passed string
        // resource calls back with the choice.
        rule.onNodeWithText("Save").performClick()
        assertEquals(WidgetGridSize(3, 4), confirmed)
    }

    @Test
    fun aLongPressOnAHostedWidgetGoesToItsPanelWhileTapsStayWithTheWidget() {
        // The child view stands in for the widget's own clickable content, and the long-click
        // listener is the launcher side.
        val view = InteractiveAppWidgetHost(context, 1).createView(context, 3, provider("a", "Clock", 110, 40))
        var taps = 0
        var longPresses = 0
        val child = View(context).apply { setOnClickListener { taps++ } }
        view.addView(child)
        view.setOnLongClickListener { longPresses++; true }
        // Puts the view in a live activity's window so it is laid out and can take dispatched
        // touches.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(view)
        ShadowLooper.idleMainLooper()
        // Every event lands at 50,50 inside the view and shares downTime 0.
        fun touch(action: Int) = view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 50f, 50f, 0))
        touch(MotionEvent.ACTION_DOWN)
        touch(MotionEvent.ACTION_UP)
        // Holds this press past the long-press timeout before lifting, so it counts only as a long
        // press, not a second tap.
        touch(MotionEvent.ACTION_DOWN)
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 1L, TimeUnit.MILLISECONDS)
        touch(MotionEvent.ACTION_UP)
        assertEquals(1 to 1, taps to longPresses)
        // A list in the widget that takes the gesture as it scrolls keeps it when it lifts before the timeout.
        child.setOnTouchListener { v, _ -> v.parent.requestDisallowInterceptTouchEvent(true); true }
        // Lifted before the timeout, and the child has forbidden interception, so waiting
        // afterwards must not fire a long press.
        touch(MotionEvent.ACTION_DOWN)
        touch(MotionEvent.ACTION_UP)
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 1L, TimeUnit.MILLISECONDS)
        assertEquals(1, longPresses)
    }
}
