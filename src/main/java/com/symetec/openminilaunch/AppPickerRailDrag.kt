/*
 * Turns vertical drags on a letter rail into an index into the letter list.
 */
package com.symetec.openminilaunch

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal class AppPickerRailDrag(
    private val railDragging: MutableState<Boolean>,
    private val letters: List<Char>,
    private val railHeight: MutableIntState,
    private val railLetterIndex: MutableIntState,
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        // Maps a vertical position on the rail to the letter under it
        fun selectAt(y: Float) {
            // Scales y against the rail height and clamps it to the list's range. Example: height
            // 260, 26 letters, y 130 gives 0.5 × 26 = index 13, and a y above or below the rail
            // clamps to the first or last letter.
            railLetterIndex.intValue =
                ((y / railHeight.intValue) * letters.size).toInt().coerceIn(0, letters.lastIndex)
        }

        // The dragging flag is cleared on both end and cancel, so an interrupted gesture does not
        // leave it set.
        scope.detectVerticalDragGestures(
            onDragStart = { offset ->
                railDragging.value = true
                selectAt(offset.y)
            },
            onVerticalDrag = { change, _ -> selectAt(change.position.y) },
            onDragEnd = { railDragging.value = false },
            onDragCancel = { railDragging.value = false },
        )
    }
}
