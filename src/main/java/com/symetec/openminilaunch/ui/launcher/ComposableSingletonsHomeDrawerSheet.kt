package com.symetec.openminilaunch.ui.launcher

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.ui.theme.Dimens

/**
 * This file provides a getter for content lambda expressions
 * created during compilation of composable functions.
 * Each lambda expression is ideally created once,
 * and then this class' instance is referenced when recomposition happens.
 * This makes expression equality check faster and avoids unnecessary recomposition.
 */
internal object ComposableSingletonsHomeDrawerSheet {
  // Content of the "see all apps" button: label followed by a forward arrow.
  internal val seeAllAppsContentLambda: @Composable RowScope.() -> Unit = {
      Text(
          text = stringResource(R.string.see_all_apps),
      )
      Icon(
          imageVector = Icons.AutoMirrored.Filled.ArrowForward,
          contentDescription = null,
          modifier = Modifier.padding(start = Dimens.dp6)
      )
    }

  // Content of the "choose apps" button: add icon followed by the label.
  internal val chooseAppsContentLambda: @Composable RowScope.() -> Unit = {
      Icon(Icons.Default.Add, null)
      Text(stringResource(R.string.choose_apps),
          Modifier.padding(start = Dimens.dp8))
    }
}
