package com.symetec.openminilaunch.features.todos

import com.symetec.openminilaunch.model.TodoItem

fun formatTodoExport(title: String, todos: List<TodoItem>): String =
    (listOf(title, "") + todos.map(::todoExportLine)).joinToString("\n")

// One to-do as it is exported: a box, ticked when done, then its text.
internal fun todoExportLine(todo: TodoItem) = (if (todo.completed) "☑ " else "☐ ") + todo.text
