package com.symetec.openminilaunch

import com.symetec.openminilaunch.model.TodoItem

// Default content type for indexed items: none.
class TodoDefaultContentType(
    private val items: List<TodoItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
