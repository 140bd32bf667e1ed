/*
 * Adapts a key function taking position and item to the index-only lookup lists use.
 */
package com.symetec.openminilaunch

import com.symetec.openminilaunch.model.TodoItem

class TodoKeyLookup(
    private val key: (Int, TodoItem) -> Any,
    private val items: List<TodoItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(index, items[index])
}
