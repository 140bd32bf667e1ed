/*
 * Plays a long-press haptic pulse each time it is invoked with a drag offset.
 */
package com.symetec.openminilaunch.ui.launcher

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

internal class ShortcutTileDragHaptics(
    private val hapticFeedback: HapticFeedback,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // The offset is ignored, so every call plays the same pulse.
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
    }
}
