/*
 * Builds a MinkAppAccessState in one suspend call. It picks the social package set and checks
 * usage access. It reads today's social usage only when the pause mode is AFTER_DAILY_LIMIT and
 * access is granted; otherwise usage is reported as 0.
 */
package com.symetec.openminilaunch.ui.wellbeing

import com.symetec.openminilaunch.features.wellbeing.MinkAppAccessState
import com.symetec.openminilaunch.features.wellbeing.UsageInsightsRepository
import com.symetec.openminilaunch.model.MinkAppPauseMode
import kotlinx.coroutines.CoroutineScope

internal class LoadMinkAppAccessState(
    private val usesAutomaticSocialApps: Boolean,
    private val repository: UsageInsightsRepository,
    private val socialPackages: Set<String>,
    private val pauseMode: MinkAppPauseMode,
    private val dailyLimitMinutes: Int,
) : suspend (CoroutineScope) -> MinkAppAccessState {
    override suspend fun invoke(scope: CoroutineScope): MinkAppAccessState {
        // Automatic mode derives packages from the launchable apps; otherwise the configured
        // socialPackages are used as given.
        val packages = if (usesAutomaticSocialApps) {
            repository.automaticSocialPackages(repository.launchableApps())
        } else {
            socialPackages
        }
        val hasAccess = repository.hasAccess()
        // Any other pause mode, or missing access, skips the usage query and yields 0L.
        val usageMillis = if (pauseMode == MinkAppPauseMode.AFTER_DAILY_LIMIT && hasAccess) {
            repository.summary(socialPackages, usesAutomaticSocialApps, dailyLimitMinutes).socialMillis
        } else {
            0L
        }
        return MinkAppAccessState(
            pauseMode,
            packages,
            usageMillis,
            dailyLimitMinutes,
            hasAccess,
            true,
        )
    }
}
