/*
 * Gathers the icons and labels drawn by the widget panel's controls as vals of one object, so
 * callers reuse the same lambda instances across recompositions. Icons and texts are separate
 * lambdas, which suits components that take an icon and a text in separate slots. The RowScope
 * contents put both in one row for a button. Every remove-related piece uses the theme's error
 * color.
 */
package com.symetec.openminilaunch.ui.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Widgets
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted

// Shared composable lambdas used by the widget panel and its options menu.
internal object ComposableSingletonsWidgetPanel {
  /**
   * The null contentDescription marks this close icon as decorative, so any accessible label has
   * to come from text drawn next to it.
   */
  internal val removeIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.error,
    )
  }

  /**
   * Has no size modifier, so it keeps Icon's default size, unlike the Dimens.dp18 icons in the
   * button contents.
   */
  internal val moveDownIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.ArrowDownward,
        contentDescription = null,
    )
  }

  // Content of the "remove" button shown when a widget fails to load.
  internal val removeButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = null,
        modifier = Modifier.size(Dimens.dp18),
        tint = MaterialTheme.colorScheme.error,
    )
    Text(
        text = stringResource(id = R.string.remove),
        modifier = Modifier.padding(start = Dimens.dp6),
        color = MaterialTheme.colorScheme.error,
    )
  }

  /**
   * Mirrors moveDownIcon with the upward arrow, and is likewise decorative with no content
   * description.
   */
  internal val moveUpIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.ArrowUpward,
        contentDescription = null,
    )
  }

  /**
   * A bare label with no styling, so it takes its color and text style from the surrounding
   * composition.
   */
  internal val moveUpText: @Composable () -> Unit = {
    Text(
        text = stringResource(id = R.string.move_up),
    )
  }

  // Content of the "retry" button shown when a widget fails to load.
  internal val retryButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Default.Refresh,
        contentDescription = null,
        modifier = Modifier.size(Dimens.dp18),
    )
    Text(
        text = stringResource(id = R.string.retry),
        modifier = Modifier.padding(start = Dimens.dp6),
    )
  }

  /**
   * Uses the Widgets glyph rather than an arrow. It is decorative, like the move icons.
   */
  internal val resizeIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Widgets,
        contentDescription = null,
    )
  }

  // Widget options menu trigger.
  internal val optionsMenuIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.MoreVert,
        contentDescription = stringResource(id = R.string.widget_options),
        modifier = Modifier.size(Dimens.dp19),
        tint = muted,
    )
  }

  /**
   * Plain label matching moveUpText. The string is resolved during composition, so it follows
   * configuration changes such as locale.
   */
  internal val moveDownText: @Composable () -> Unit = {
    Text(
        text = stringResource(id = R.string.move_down),
    )
  }

  /**
   * Error-colored like removeIcon and removeButtonContent, so every remove affordance in this
   * object reads as destructive.
   */
  internal val removeText: @Composable () -> Unit = {
    Text(
        text = stringResource(id = R.string.remove),
        color = MaterialTheme.colorScheme.error,
    )
  }
}
