/*
 * Finds the component whose app-details screen belongs to a target. An app target uses its own
 * component. Any other target takes the first installed app with the same package and user serial,
 * or null if none matches.
 */
package com.symetec.openminilaunch.features.apps

import android.content.ComponentName
import com.symetec.openminilaunch.model.LauncherAppTarget
import com.symetec.openminilaunch.model.LauncherTarget

fun appDetailsComponent(
    target: LauncherTarget,
    installedApps: List<LauncherAppTarget>
): ComponentName? =
    when (target) {
        is LauncherAppTarget -> target.componentName
        else ->
            installedApps.firstOrNull { app ->
                app.packageName == target.packageName &&
                    app.userSerial == target.userSerial
            }?.componentName
    }
