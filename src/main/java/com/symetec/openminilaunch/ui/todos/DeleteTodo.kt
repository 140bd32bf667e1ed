package com.symetec.openminilaunch.ui.todos

import androidx.compose.runtime.MutableState
import com.symetec.openminilaunch.model.TodoItem

internal class DeleteTodo(
    private val item: TodoItem,
    private val deletingDelegate: MutableState<TodoItem?>,
) : () -> Unit {
    override fun invoke() {
        // Replaces any item already held there.
        deletingDelegate.value = item
    }
}
