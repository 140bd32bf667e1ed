/*
 * Holds fixed composable lambdas that draw icons and text labels, shaped to be passed as slot
 * content for icons, titles and buttons. None of them captures a variable, so each field is built
 * once and the same instance can be handed to any composable. Labels are read from string
 * resources at composition time, and every delete-related icon or label is tinted with rust.
 */
package com.symetec.openminilaunch.ui.todos

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.NoteAdd
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.IosShare
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.rust

/** Shared, capture-free composable lambdas used by the todos screen. */
internal object ComposableSingletonsTodosScreen {
  /**
   * Gives the icon a spoken label, whereas exportDialogIconLambda passes null.
   */
  internal val exportIconLambda: @Composable () -> Unit = {
    Icon(Icons.Default.IosShare, stringResource(R.string.export_todo_list))
  }
  internal val addTodoTextLambda: @Composable () -> Unit = {
    Text(stringResource(R.string.add_todo))
  }
  /**
   * Sets its size to Dimens.dp32 and its tint to rust instead of keeping the Icon defaults.
   */
  internal val addIconLambda: @Composable () -> Unit = {
    Icon(Icons.Default.AddCircle, stringResource(R.string.add), Modifier.size(Dimens.dp32), rust)
  }
  internal val deleteIconLambda: @Composable () -> Unit = {
    Icon(Icons.Default.DeleteOutline, stringResource(R.string.delete), tint = rust)
  }
  internal val editTodoTitleLambda: @Composable () -> Unit = {
    Text(stringResource(R.string.edit_todo))
  }
  /**
   * The RowScope receiver matches content slots that lay children out in a row, such as material3
   * button content.
   */
  internal val saveTextLambda: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.save))
  }
  internal val editCancelTextLambda: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.cancel))
  }
  /**
   * A null content description marks the icon as decorative, so accessibility services skip it.
   */
  internal val deleteDialogIconLambda: @Composable () -> Unit = {
    Icon(Icons.Default.DeleteOutline, null, tint = rust)
  }
  internal val deleteTodoTitleLambda: @Composable () -> Unit = {
    Text(stringResource(R.string.delete_todo_title))
  }
  /**
   * Colors the label rust so it matches the delete icons.
   */
  internal val deleteTextLambda: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.delete), color = rust)
  }
  internal val deleteCancelTextLambda: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.cancel))
  }
  internal val exportDialogIconLambda: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.IosShare, contentDescription = null)
  }
  internal val exportTitleLambda: @Composable () -> Unit = {
    Text(stringResource(R.string.export_todo_list))
  }
  /**
   * The Spacer leaves a Dimens.dp8 gap between the icon and the label in the row.
   */
  internal val sendToNotesAppButtonLambda: @Composable RowScope.() -> Unit = {
    Icon(Icons.AutoMirrored.Filled.NoteAdd, null)
    Spacer(Modifier.width(Dimens.dp8))
    Text(stringResource(R.string.send_to_notes_app))
  }
  internal val saveAsPdfButtonLambda: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.PictureAsPdf, null)
    Spacer(Modifier.width(Dimens.dp8))
    Text(stringResource(R.string.save_as_pdf))
  }
  // Intentionally renders nothing.
  internal val emptyConfirmButtonLambda: @Composable () -> Unit = {
  }
  /**
   * Draws the same cancel text as editCancelTextLambda and deleteCancelTextLambda, so changing
   * that label means editing all three.
   */
  internal val exportCancelTextLambda: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.cancel))
  }
}
