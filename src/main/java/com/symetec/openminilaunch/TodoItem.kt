package com.symetec.openminilaunch

data class TodoItem(
    val id: String,
    val text: String,
    val completed: Boolean = false,
)
