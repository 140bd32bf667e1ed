/*
 * Callback that puts one to-do item into shared Compose state, marking it as being edited.
 */
package com.symetec.openminilaunch

import androidx.compose.runtime.MutableState
import com.symetec.openminilaunch.model.TodoItem

internal class EditTodo(
    private val item: TodoItem,
    private val editing: MutableState<TodoItem?>
) : () -> Unit {
    override fun invoke() {
        editing.value = item
    }
}
