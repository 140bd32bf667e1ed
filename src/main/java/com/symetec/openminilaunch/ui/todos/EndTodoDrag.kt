package com.symetec.openminilaunch.ui.todos

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.model.TodoItem

/**
 * Every drag end writes the full shown id order, even when nothing moved.
 */
internal class EndTodoDrag(
    private val store: LauncherStore,
    private val visibleTodos: SnapshotStateList<TodoItem>,
    private val draggedTodoIdDelegate: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Persist the order as currently shown, then end the drag
        store.setTodoOrder(visibleTodos.map { it.id })
        // Cleared after saving, so the row stops showing as lifted only once the order is stored.
        draggedTodoIdDelegate.value = null
    }
}
