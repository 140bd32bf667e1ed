package com.symetec.openminilaunch

internal class MainActivityTodosScreenClosure1x3x1x2x1x4x1(
    private val store: LauncherStore,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        store.moveTodo(index, 1)
    }
}
