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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.rust

/** Shared, capture-free composable lambdas used by the todos screen. */
internal object ComposableSingletonsTodosScreenKt {
  internal val `lambda$-265094136`: @Composable () -> Unit = {
    Icon(Icons.Default.IosShare, stringResource(R.string.export_todo_list))
  }
  internal val `lambda$1651625395`: @Composable () -> Unit = {
    Text(stringResource(R.string.add_todo))
  }
  internal val `lambda$-1190407921`: @Composable () -> Unit = {
    val addCircle: ImageVector = Icons.Default.AddCircle
    val contentDescription: String = stringResource(R.string.add)
    val tint = rust
    Icon(addCircle, contentDescription, Modifier.size(Dimens.dp32), tint)
  }
  internal val `lambda$1407010826`: @Composable () -> Unit = {
    Icon(Icons.Default.DeleteOutline, stringResource(R.string.delete), tint = rust)
  }
  internal val `lambda$-653152464`: @Composable () -> Unit = {
    Text(stringResource(R.string.edit_todo))
  }
  internal val `lambda$-1284939049`: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.save))
  }
  internal val `lambda$-1358523627`: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.cancel))
  }
  internal val `lambda$-193359686`: @Composable () -> Unit = {
    Icon(Icons.Default.DeleteOutline, null, tint = rust)
  }
  internal val `lambda$956472601`: @Composable () -> Unit = {
    Text(stringResource(R.string.delete_todo_title))
  }
  internal val `lambda$-600046848`: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.delete), color = rust)
  }
  internal val `lambda$1699617726`: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.cancel))
  }
  internal val `lambda$1648503414`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.IosShare, contentDescription = null)
  }
  internal val `lambda$1841434615`: @Composable () -> Unit = {
    Text(stringResource(R.string.export_todo_list))
  }
  internal val `lambda$-1351796416`: @Composable RowScope.() -> Unit = {
    Icon(Icons.AutoMirrored.Filled.NoteAdd, null)
    Spacer(Modifier.width(Dimens.dp8))
    Text(stringResource(R.string.send_to_notes_app))
  }
  internal val `lambda$-79907657`: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.PictureAsPdf, null)
    Spacer(Modifier.width(Dimens.dp8))
    Text(stringResource(R.string.save_as_pdf))
  }
  // Intentionally renders nothing.
  internal val `lambda$1069709811`: @Composable () -> Unit = {
  }
  internal val `lambda$1403414514`: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.cancel))
  }
}
