package com.symetec.openminilaunch.features.wellbeing

import com.symetec.openminilaunch.model.LauncherTarget
import com.symetec.openminilaunch.model.MinkAppPauseMode

/**
 * Which apps Mink Day pauses: the selected [packages] all day, or once today's time in them passes the daily limit.
 * [isResolved] is false until the packages and usage are known.
 */
data class MinkAppAccessState(
    val pauseMode: MinkAppPauseMode,
    val packages: Set<String>,
    val usageMillis: Long,
    val dailyLimitMinutes: Int,
    val hasAccess: Boolean,
    val isResolved: Boolean,
) {
    fun isPaused(packageName: String): Boolean = packageName in packages && when (pauseMode) {
        MinkAppPauseMode.NEVER -> false
        MinkAppPauseMode.ALWAYS -> true
        MinkAppPauseMode.AFTER_DAILY_LIMIT -> hasAccess && usageMillis >= dailyLimitMinutes * 60_000L
    }

    fun isPaused(target: LauncherTarget): Boolean = isPaused(target.packageName)
}
