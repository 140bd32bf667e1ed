/*
 * Keeps reusable composable lambdas for the widget page as vals on one object, so any caller gets
 * the same lambda instance on every recomposition. The receiver types fix where each one can run:
 * RowScope content inside a row such as a button, and LazyItemScope content as a lazy list item.
 */
package com.symetec.openminilaunch.ui.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.ui.theme.Dimens

// Shared composable lambdas used by the widget page.
internal object ComposableSingletonsWidgetPage {
  // Content of the "add widget" button: icon followed by its label.
  internal val addWidgetButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Default.Add,
        contentDescription = null,
    )
    Text(
        text = stringResource(id = R.string.add_widget),
        modifier = Modifier.padding(start = Dimens.dp8),
    )
  }

  /**
   * Icon-only form of the add action. With no text beside it, the label string becomes the content
   * description, so accessibility services can still announce the action.
   */
  internal val addWidgetIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Add,
        contentDescription = stringResource(id = R.string.add_widget),
    )
  }

  // Bottom spacing of the widget list.
  internal val listEndSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(Dimens.dp32))
  }
}
