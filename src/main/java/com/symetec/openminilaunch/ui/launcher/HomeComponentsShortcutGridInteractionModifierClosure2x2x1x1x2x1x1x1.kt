package com.symetec.openminilaunch.ui.launcher

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

internal class HomeComponentsShortcutGridInteractionModifierClosure2x2x1x1x2x1x1x1(
    private val hapticFeedback: HapticFeedback,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
    }
}
