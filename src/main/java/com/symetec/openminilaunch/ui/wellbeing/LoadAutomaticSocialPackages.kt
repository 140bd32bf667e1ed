/*
 * Suspending loader that reads the app list from a Compose State at call time and asks the
 * repository which package names count as automatic social ones.
 */
package com.symetec.openminilaunch.ui.wellbeing

import androidx.compose.runtime.State

import com.symetec.openminilaunch.features.wellbeing.UsageInsightsRepository
import com.symetec.openminilaunch.model.LaunchableApp

import kotlinx.coroutines.CoroutineScope

internal class LoadAutomaticSocialPackages(
    private val repository: UsageInsightsRepository,
    private val appsDelegate: State<List<LaunchableApp>?>,
) : suspend (CoroutineScope) -> Set<String> {
    override suspend fun invoke(scope: CoroutineScope): Set<String> {
        val apps = appsDelegate.value
        // A null list is sent as an empty list, and the scope argument is ignored.
        return repository.automaticSocialPackages(apps ?: emptyList())
    }
}
