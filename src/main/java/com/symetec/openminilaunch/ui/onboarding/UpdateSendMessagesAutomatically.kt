package com.symetec.openminilaunch.ui.onboarding

import com.symetec.openminilaunch.data.LauncherStore

internal class OnboardingScreenOnboardingScreenClosure3x1x5x5x5x1(
    private val receiver: LauncherStore,
) : Function1<Boolean, Unit> {
    override fun invoke(enabled: Boolean) {
        receiver.updateSendMessagesAutomatically(enabled)
    }
}
