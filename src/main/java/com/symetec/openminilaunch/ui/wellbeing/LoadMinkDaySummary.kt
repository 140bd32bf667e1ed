/*
 * Loads the day's MinkDaySummary from the repository in one suspend call. If building the summary
 * throws, it falls back to an unavailable summary that records whether usage access is granted.
 */
package com.symetec.openminilaunch.ui.wellbeing

import android.content.Context
import com.symetec.openminilaunch.features.wellbeing.MinkDaySummary
import com.symetec.openminilaunch.features.wellbeing.UsageInsightsRepository
import kotlinx.coroutines.CoroutineScope

internal class LoadMinkDaySummary(
    private val repository: UsageInsightsRepository,
    private val socialPackages: Set<String>,
    private val usesAutomaticSocialApps: Boolean,
    private val socialGoalMinutes: Int,
    private val context: Context,
) : suspend (CoroutineScope) -> MinkDaySummary {
    override suspend fun invoke(scope: CoroutineScope): MinkDaySummary = runCatching {
        repository.summary(socialPackages, usesAutomaticSocialApps, socialGoalMinutes)
    }.getOrElse {
        MinkDaySummary.unavailable(context, repository.hasAccess())
    }
}
