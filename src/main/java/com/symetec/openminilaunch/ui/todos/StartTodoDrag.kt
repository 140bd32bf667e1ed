package com.symetec.openminilaunch.ui.todos

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.symetec.openminilaunch.model.TodoItem

internal class StartTodoDrag(
    private val item: TodoItem,
    private val hapticFeedback: HapticFeedback,
    private val draggedTodoIdDelegate: MutableState<String?>,
) : (Offset) -> Unit {
    /**
     * The drag's start offset is not used; only the item identifies the drag.
     */
    override fun invoke(offset: Offset) {
        draggedTodoIdDelegate.value = item.id
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
    }
}
