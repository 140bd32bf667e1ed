/*
 * Picks today's icon from a calendar app's per-day icon array, so a launcher icon can show the
 * current date. iconFor reads the activity's meta-data, looks up an array resource under one of
 * two keys and indexes it by day of month. It then loads the chosen drawable at the density given
 * to the constructor. Any failure along the way yields null rather than an exception.
 */
package com.symetec.openminilaunch.features.apps

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import com.symetec.openminilaunch.model.LauncherAppTarget
import java.time.LocalDate

class DynamicCalendarIconResolver(
    context: Context,
    private val densityDpi: Int
) {
    private val appContext = context.applicationContext

    fun iconFor(target: LauncherAppTarget): Drawable? {
        // Work-profile targets return null before any package lookup is made.
        if (target.isWorkProfile) return null

        // Exceptions thrown inside, such as a missing package or resource, become null through
        // getOrNull.
        return runCatching {
            val packageManager = appContext.packageManager
            val activityInfo = activityInfo(packageManager, target)
            val providerResources =
                packageManager.getResourcesForApplication(activityInfo.applicationInfo)
            // Activity-level meta-data is preferred over application-level meta-data; with neither
            // there is no array to read.
            val metaData = activityInfo.metaData ?: activityInfo.applicationInfo.metaData
                ?: return@runCatching null
            // Keys are tried in list order and the first nonzero id wins, so the round variant is
            // used when both are present; getInt gives 0 for an absent key.
            val iconArrayId = dynamicCalendarMetadataKeys(target.packageName)
                .firstNotNullOfOrNull { key ->
                    metaData.getInt(key, 0).takeIf { resourceId -> resourceId != 0 }
                } ?: return@runCatching null
            val iconArray = providerResources.obtainTypedArray(iconArrayId)
            val iconResource =
                try {
                    // On the 1st the index is 0; an index with no resource gives 0, which becomes
                    // null below.
                    iconArray.getResourceId(
                        calendarArrayIndex(LocalDate.now().dayOfMonth),
                        0
                    )
                } finally {
                    // Recycling in finally releases the array even if the lookup throws.
                    iconArray.recycle()
                }
            if (iconResource == 0) {
                null
            } else {
                providerResources.getDrawableForDensity(iconResource, densityDpi, null)
            }
        }.getOrNull()
    }

    /**
     * API 33 and later take the flags as ComponentInfoFlags; older releases use the int overload.
     * GET_META_DATA is needed for metaData to be filled in.
     */
    private fun activityInfo(packageManager: PackageManager, target: LauncherAppTarget): ActivityInfo =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.getActivityInfo(
                target.componentName,
                PackageManager.ComponentInfoFlags.of(
                    PackageManager.GET_META_DATA.toLong()
                )
            )
        } else {
            @Suppress("DEPRECATION")
            packageManager.getActivityInfo(
                target.componentName,
                PackageManager.GET_META_DATA
            )
        }
}

// Calendar apps publish one icon per day of the month as a typed array, named in their meta-data.
internal fun calendarArrayIndex(dayOfMonth: Int): Int = dayOfMonth - 1

/**
 * For package p this yields p.dynamic_icons_nexus_round, then p.dynamic_icons; iconFor depends on
 * this order.
 */
internal fun dynamicCalendarMetadataKeys(packageName: String): List<String> =
    listOf("$packageName.dynamic_icons_nexus_round", "$packageName.dynamic_icons")
