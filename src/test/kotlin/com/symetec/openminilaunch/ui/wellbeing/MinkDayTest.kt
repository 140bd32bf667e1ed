/*
 * Tests the Mink Day screen, the app-access state that decides which apps are paused, and the
 * social apps dialog. Before each test, the default time zone is moved so the local clock reads
 * about noon, and two apps are installed: one social and one productivity. Each test then adds
 * usage events as visits ending now and grants or withholds usage access. It shows the screen
 * together with `rememberMinkAppAccessState` in the same composition and waits until that state is
 * resolved. Changing the store afterwards must flow through to the shown state.
 */
package com.symetec.openminilaunch.ui.wellbeing

import android.app.AppOpsManager
import android.app.Application
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Process
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.wellbeing.MinkAppAccessState
import com.symetec.openminilaunch.model.MinkAppPauseMode
import com.symetec.openminilaunch.ui.withHostActivity
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MinkDayTest {
    private val rule = createComposeRule()
    @get:Rule val chain: RuleChain = withHostActivity(rule)
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val store = LauncherStore(context)
    /**
     * Saved so `restoreZone` can put back the zone that `installApps` replaces.
     */
    private val defaultZone = TimeZone.getDefault()
    /**
     * Filled from inside the composition, so the test can query what the screen itself computed.
     */
    private var state: MinkAppAccessState? = null

    @Before
    fun installApps() {
        // A zone where it is about noon on the clock the app reads, so that the visits below fall within today.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+d".format(12 - (System.currentTimeMillis() / 3_600_000 % 24).toInt())))
        installApp("com.example.chat", ApplicationInfo.CATEGORY_SOCIAL)
        installApp("com.example.notes", ApplicationInfo.CATEGORY_PRODUCTIVITY)
    }

    @After
    fun restoreZone() = TimeZone.setDefault(defaultZone)

    /**
     * Registers the package with the given category and a launcher activity labelled by its last
     * segment, so the apps appear as `chat` and `notes`.
     */
    private fun installApp(packageName: String, category: Int) {
        val packages = shadowOf(context.packageManager)
        packages.installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName; this.category = category }
        })
        val component = ComponentName(packageName, "$packageName.Main")
        packages.addActivityIfNotPresent(component).nonLocalizedLabel = packageName.substringAfterLast('.')
        // The MAIN/LAUNCHER filter is what makes the activity count as a launchable app.
        packages.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /**
     * Records one visit of the given length that ends now: a resume `minutes` ago and a pause at
     * the current time.
     */
    private fun visitToday(packageName: String, minutes: Int) {
        val now = System.currentTimeMillis()
        val usage = shadowOf(context.getSystemService(UsageStatsManager::class.java))
        usage.addEvent(packageName, now - minutes * 60_000L, UsageEvents.Event.ACTIVITY_RESUMED)
        usage.addEvent(packageName, now, UsageEvents.Event.ACTIVITY_PAUSED)
    }

    private fun showMinkDay(usageAccessMode: Int) {
        // Sets the usage-stats app op for this app, which decides whether the screen may read
        // usage at all.
        shadowOf(context.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName, usageAccessMode)
        rule.setContent {
            MinkDayScreen(store, true) {}
            state = rememberMinkAppAccessState(store).value
        }
        // Waits because the state resolves after the first frame, and the tests assert only
        // resolved values.
        rule.waitUntil(5_000) { state!!.isResolved }
    }

    @Test
    fun todaysSocialTimeShowsOnMinkDayAndPausesTheSocialApps() {
        visitToday("com.example.chat", 70)
        visitToday("com.example.notes", 30)
        store.updateMinkAppPauseMode(MinkAppPauseMode.AFTER_DAILY_LIMIT)
        showMinkDay(AppOpsManager.MODE_ALLOWED)

        // Only the social app's 70 minutes are shown; the 30 minutes in the productivity app are
        // not added to it.
        rule.onNodeWithText("70 min").assertExists()
        rule.onNodeWithText(context.getString(R.string.mink_pause_headline)).assertExists()
        // In after-limit mode the social app with 70 minutes today is paused, while the
        // productivity app is not.
        assertTrue(state!!.isPaused("com.example.chat"))
        assertFalse(state!!.isPaused("com.example.notes"))

        store.replaceSocialApps(setOf("com.example.notes"))
        store.updateMinkAppPauseMode(MinkAppPauseMode.ALWAYS)
        rule.waitForIdle()
        // After the store switches the social set to notes and the mode to ALWAYS, the state
        // follows: notes becomes paused and chat is released.
        rule.waitUntil(5_000) { state!!.isPaused("com.example.notes") }
        assertFalse(state!!.isPaused("com.example.chat"))
    }

    @Test
    fun withoutUsageAccessMinkDayIsUnavailableAndNothingIsPaused() {
        visitToday("com.example.chat", 70)
        store.updateMinkAppPauseMode(MinkAppPauseMode.AFTER_DAILY_LIMIT)
        // MODE_DEFAULT is not MODE_ALLOWED, so usage is not readable and the screen must offer
        // usage access instead.
        showMinkDay(AppOpsManager.MODE_DEFAULT)

        rule.waitUntil(5_000) { rule.onAllNodesWithText(context.getString(R.string.open_usage_access)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(context.getString(R.string.mink_enable_usage_detail)).assertExists()
        // Without usage access nothing is paused, even with a visit and after-limit mode set.
        assertFalse(state!!.isPaused("com.example.chat"))
    }

    @Test
    fun socialAppsDialogSavesTheChosenApps() {
        rule.setContent { SocialAppsDialog(store) {} }
        // Until the user picks, the social category is selected and marked.
        rule.waitUntil(5_000) { rule.onAllNodesWithText(context.getString(R.string.android_default_social)).fetchSemanticsNodes().isNotEmpty() }

        // Picking notes keeps chat, which came from the social category, and turns off automatic
        // selection.
        rule.onNodeWithText("notes").performClick()
        assertEquals(setOf("com.example.chat", "com.example.notes"), store.socialPackages)
        assertFalse(store.usesAutomaticSocialApps)

        // Choosing automatic hands selection back to the category.
        rule.onNodeWithText(context.getString(R.string.automatic)).performClick()
        assertTrue(store.usesAutomaticSocialApps)
    }
}
