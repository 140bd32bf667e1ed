package com.symetec.openminilaunch.features.wellbeing

import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Process
import android.provider.Settings
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.model.LaunchableApp
import java.util.Calendar

/** Today's time in the social apps, from Android's usage data; needs the usage access the user grants in settings. */
class UsageInsightsRepository(private val context: Context) {
    private val packageManager = context.packageManager

    fun hasAccess(): Boolean =
        context.getSystemService(AppOpsManager::class.java)!!
            .checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName) == AppOpsManager.MODE_ALLOWED

    fun accessSettingsIntent(): Intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)

    fun launchableApps(): List<LaunchableApp> =
        packageManager.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)
            .map { it.activityInfo }
            .filter { it.packageName != context.packageName }
            .distinctBy { it.packageName }
            .map { LaunchableApp(it.packageName, it.loadLabel(packageManager).toString(), ComponentName(it.packageName, it.name)) }
            .sortedBy { it.label.lowercase() }

    /** The apps Android files under the social category: those Mink Day follows while the user chose none. */
    fun automaticSocialPackages(apps: List<LaunchableApp>): Set<String> =
        apps.map { it.packageName }.filter { packageName ->
            runCatching { packageManager.getApplicationInfo(packageName, 0).category == ApplicationInfo.CATEGORY_SOCIAL }.getOrDefault(false)
        }.toSet()

    fun summary(socialPackages: Set<String>, usesAutomatic: Boolean, goalMinutes: Int): MinkDaySummary {
        if (!hasAccess()) return MinkDaySummary.unavailable(context, false)
        val packages = if (usesAutomatic) automaticSocialPackages(launchableApps()) else socialPackages
        val socialMillis = foregroundMillisToday().filterKeys { it in packages }.values.sum()
        val message = when {
            socialMillis == 0L -> R.string.mink_ready_for_day
            socialMillis >= goalMinutes * 60_000L -> R.string.mink_pause_headline
            else -> R.string.mink_moving_headline
        }
        return MinkDaySummary(true, true, socialMillis, context.getString(message))
    }

    // Time in the foreground since midnight, by package: from each activity's resume to its pause (or now).
    private fun foregroundMillisToday(): Map<String, Long> {
        val start = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        val now = System.currentTimeMillis()
        val events = context.getSystemService(UsageStatsManager::class.java)!!.queryEvents(start, now)
        val event = UsageEvents.Event()
        val resumedAt = mutableMapOf<Pair<String, String?>, Long>()
        val totals = mutableMapOf<String, Long>()
        while (events.getNextEvent(event)) {
            val activity = event.packageName to event.className
            when (event.eventType) {
                UsageEvents.Event.ACTIVITY_RESUMED -> resumedAt.putIfAbsent(activity, event.timeStamp)
                // A pause with no resume today belongs to a visit that began before midnight.
                UsageEvents.Event.ACTIVITY_PAUSED ->
                    totals[event.packageName] = totals.getOrDefault(event.packageName, 0L) + event.timeStamp - (resumedAt.remove(activity) ?: start)
            }
        }
        resumedAt.forEach { (activity, since) -> totals[activity.first] = totals.getOrDefault(activity.first, 0L) + now - since }
        return totals
    }
}
