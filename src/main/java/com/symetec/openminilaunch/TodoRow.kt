package com.symetec.openminilaunch

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

// One todo entry: completion toggle, editable text, reorder buttons and delete.
@Composable
private fun LazyItemScope.TodoRow(
    index: Int,
    items: List<TodoItem>,
    store: LauncherStore,
    editing: MutableState<TodoItem?>,
    deleting: MutableState<TodoItem?>,
) {
    // index must be a valid position in items; the reorder buttons below receive this position
    // rather than the item.
    val item = items[index]

    // Padding before the clip spaces rows apart outside the rounded background, while padding
    // after it insets the content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 3.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(MaterialTheme.colorScheme.surfaceContainerLow)
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(checked = item.completed, onCheckedChange = { toggleTodo(store, item) })
        // Completed items are drawn in Muted with a strike-through; open ones use onSurface and no
        // decoration.
        Text(
            text = item.text,
            modifier = Modifier
                .weight(1f)
                .clickable { editTodo(item, editing) },
            color = if (item.completed) Muted else MaterialTheme.colorScheme.onSurface,
            textDecoration = if (item.completed) {
                TextDecoration.LineThrough
            } else {
                null
            },
        )
        // Disabled at index 0, since nothing lies above the first row.
        IconButton(
            onClick = { moveUp(store, index) },
            enabled = index > 0,
        ) {
            Text(
                "Up",
            )
        }
        IconButton(
            onClick = { moveDown(store, index) },
            enabled = index < store.todos.lastIndex,
        ) {
            Text(
                "Down",
            )
        }
        IconButton(
            onClick = { deleteTodo(item, deleting) },
        ) {
            Text("Delete")
        }
    }
}
