package com.symetec.openminilaunch.ui.todos

import androidx.compose.runtime.MutableState
import com.symetec.openminilaunch.model.TodoItem

internal class EditTodo(
    private val item: TodoItem,
    private val editingDelegate: MutableState<TodoItem?>,
) : () -> Unit {
    override fun invoke() {
        // Overwrites whatever item was held before.
        editingDelegate.value = item
    }
}
