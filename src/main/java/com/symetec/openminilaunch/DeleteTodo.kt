/*
 * Callback that marks one to-do item as pending deletion by storing it in shared Compose state.
 */
package com.symetec.openminilaunch

import androidx.compose.runtime.MutableState
import com.symetec.openminilaunch.model.TodoItem

internal class DeleteTodo(
    private val item: TodoItem,
    private val deleting: MutableState<TodoItem?>
) : () -> Unit {
    override fun invoke() {
        deleting.value = item
    }
}
