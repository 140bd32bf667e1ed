package com.symetec.openminilaunch.ui.todos

import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.model.TodoItem

internal class ToggleTodo(
    private val store: LauncherStore,
    private val item: TodoItem,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // Only the id is passed; the checked value is not used.
        store.toggleTodo(item.id)
    }
}
