/*
 * Suspending loader, typed as a function of a CoroutineScope, that returns the repository's
 * launchable apps and leaves the scope argument unused.
 */
package com.symetec.openminilaunch.ui.wellbeing

import com.symetec.openminilaunch.features.wellbeing.UsageInsightsRepository
import com.symetec.openminilaunch.model.LaunchableApp

import kotlinx.coroutines.CoroutineScope

internal class LoadLaunchableApps(private val repository: UsageInsightsRepository) : suspend (CoroutineScope) -> List<LaunchableApp> {
    override suspend fun invoke(scope: CoroutineScope): List<LaunchableApp> = repository.launchableApps()
}
