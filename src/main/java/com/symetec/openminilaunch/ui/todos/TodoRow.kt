package com.symetec.openminilaunch.ui.todos

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.DragIndicator
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.model.TodoItem
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted

// One to-do: drag handle (the modifier), completion check, text, edit and delete.
@Composable
fun TodoRow(
    index: Int,
    todo: TodoItem,
    isDragging: Boolean,
    onToggle: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Grows the lifted row by 3% and animates back to full size 1f on drop.
    val scale = animateFloatAsState(if (isDragging) 1.03f else 1f, label = "todoScale")
    // The target is in pixels, converted with the current density. If Dimens.dp8 is 8dp at density
    // 2.5, it animates toward 20f.
    val elevation = animateFloatAsState(if (isDragging) with(LocalDensity.current) { Dimens.dp8.toPx() } else 0f, label = "todoElevation")
    // A lifted row tilts, every other one the other way
    val jiggle = if (!isDragging) 0f else if (index % 2 == 0) 1.5f else -1.5f
    // Order matters here. The outer padding sits outside the layer, so the gap between rows is not
    // scaled. The clip follows the layer, so the background fills the rounded, transformed shape.
    // The inner padding comes last, so the background also covers it.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = Dimens.dp3)
            .graphicsLayer(TodoRowDragLayer(jiggle, scale, elevation))
            .clip(RoundedCornerShape(Dimens.dp16))
            .background(MaterialTheme.colorScheme.surfaceContainerLow)
            .padding(Dimens.dp8),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The handle has no content description. It is the only element that receives the caller's
        // modifier.
        Icon(Icons.Outlined.DragIndicator, null, modifier, tint = muted)
        // The new checked value is ignored, so the caller flips completion from its own state.
        Checkbox(checked = todo.completed, onCheckedChange = { onToggle() })
        Text(
            todo.text,
            Modifier.weight(1f),
            color = if (todo.completed) muted else MaterialTheme.colorScheme.onSurface,
            textDecoration = if (todo.completed) TextDecoration.LineThrough else null,
        )
        IconButton(onClick = onEdit) {
            Icon(Icons.Outlined.Edit, stringResource(R.string.edit_todo))
        }
        IconButton(onClick = onDelete) {
            Icon(Icons.Outlined.Delete, stringResource(R.string.delete))
        }
    }
}
