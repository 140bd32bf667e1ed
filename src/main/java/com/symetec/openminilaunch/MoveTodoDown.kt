/*
 * Callback asking the store to shift the to-do at index by +1.
 */
package com.symetec.openminilaunch

internal class MoveTodoDown(
    private val store: LauncherStore,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        store.moveTodo(index, 1)
    }
}
