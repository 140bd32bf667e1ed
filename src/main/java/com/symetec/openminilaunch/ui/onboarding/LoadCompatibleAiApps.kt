package com.symetec.openminilaunch.ui.onboarding

import com.symetec.openminilaunch.model.LaunchableApp
import com.symetec.openminilaunch.platform.DeviceActions

import kotlinx.coroutines.CoroutineScope

internal class OnboardingScreenOnboardingScreenAllAiAppsClosure2x1x1(
    private val actions: DeviceActions,
) : suspend (CoroutineScope) -> List<LaunchableApp> {
    override suspend fun invoke(scope: CoroutineScope): List<LaunchableApp> {
        return actions.compatibleAiApps()
    }
}
