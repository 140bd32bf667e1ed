/*
 * Turns one press and drag over the letter arc into letter picks. Each position maps to the
 * nearest entry of ALL_APP_LETTERS. Only letters in availableLetters that differ from the last one
 * reported trigger a haptic tick and onLetter. lastTouchedLetter is state supplied by the caller.
 */
package com.symetec.openminilaunch.ui.apps

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import com.symetec.openminilaunch.features.apps.ALL_APP_LETTERS
import com.symetec.openminilaunch.features.apps.nearestLetterIndex

internal class LetterArcGesture(
    private val availableLetters: Set<Char>,
    private val haptic: HapticFeedback,
    private val onLetter: (Char) -> Unit,
    private val lastTouchedLetter: MutableState<Char?>,
) {
    // Follows one press across the arc until it lifts, then clears the touched letter.
    suspend fun AwaitPointerEventScope.invoke() {
        // Because requireUnconsumed is false, the gesture starts even if another handler already
        // consumed the down event.
        val down = awaitFirstDown(requireUnconsumed = false)
        selectAt(this, down.position)
        down.consume()
        while (true) {
            val event = awaitPointerEvent()
            val change = event.changes.firstOrNull() ?: break
            selectAt(this, change.position)
            change.consume()
            // The position is evaluated before this check, so the lift point can still select a
            // letter.
            if (!change.pressed) break
        }
        // Clearing lets the same letter fire again on the next press.
        lastTouchedLetter.value = null
    }

    // Picks the letter nearest to the position and reports it once per change.
    private fun selectAt(
        scope: AwaitPointerEventScope,
        position: Offset,
    ) {
        val index = nearestLetterIndex(
            x = position.x,
            y = position.y,
            width = scope.size.width,
            height = scope.size.height,
        )
        val letter = ALL_APP_LETTERS[index]
        // Unavailable letters leave lastTouchedLetter unchanged, so dragging from A over an
        // unavailable letter and back to A reports A only once.
        if (letter in availableLetters && letter != lastTouchedLetter.value) {
            lastTouchedLetter.value = letter
            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            onLetter(letter)
        }
    }
}
