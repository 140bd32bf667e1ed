package com.symetec.openminilaunch.ui.onboarding

import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import com.symetec.openminilaunch.features.messaging.MessagingProviderOption
import com.symetec.openminilaunch.platform.DeviceActions

private fun createStepState(): MutableIntState = mutableIntStateOf(0)
private fun stepOf(state: MutableIntState): Int =
    state.intValue

private fun isNotificationsEnabled(state: MutableState<Boolean>): Boolean =
    state.value

private fun setNotificationsEnabled(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun setDefaultSmsApp(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isDefaultSmsApp(state: MutableState<Boolean>): Boolean =
    state.value

private fun isContactsGranted(state: MutableState<Boolean>): Boolean =
    state.value

private fun setContactsGranted(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun providerList(state: MutableState<List<MessagingProviderOption>>): List<MessagingProviderOption> =
    state.value

private fun isAssistantChosen(state: MutableState<Boolean>): Boolean =
    state.value

private fun setAssistantChosen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isCallScreeningEnabled(state: MutableState<Boolean>): Boolean =
    state.value

private fun setCallScreeningEnabled(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isDialerRoleHeld(state: MutableState<Boolean>): Boolean =
    state.value

private fun setDialerRoleHeld(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isAssistantRoleHeldState(state: MutableState<Boolean>): Boolean =
    state.value

private fun setAssistantRoleHeldState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

// Re-reads the assistant role once the role request activity returns.
internal fun onAssistantRoleResult(
    actions: DeviceActions,
    assistantRoleHeld: MutableState<Boolean>,
    @Suppress("UNUSED_PARAMETER") result: ActivityResult
) {
    setAssistantRoleHeldState(assistantRoleHeld, actions.isAssistantRoleHeld())
}

// Goes one step back, never below the first step.
internal fun onStepBack(step: MutableIntState) {
    if (stepOf(step) > 0) setStep(step, stepOf(step) - 1)
}
