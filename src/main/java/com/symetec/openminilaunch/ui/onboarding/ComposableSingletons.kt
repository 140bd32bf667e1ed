@file:Suppress("ktlint")

package com.symetec.openminilaunch.ui.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.ui.theme.rust

/** Shared composable slot contents (icons, titles, button labels) used by the onboarding dialogs. */
internal object ComposableSingletons {
  internal val lambda565439447: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.open_appearance_settings))
  }

  internal val lambda1866259450: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.not_now))
  }

  internal val lambda874080758: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Pets, contentDescription = null, tint = rust)
  }

  internal val lambda1734986603: @Composable () -> Unit = {
    Text(text = stringResource(id = R.string.whats_new))
  }

  internal val lambda161930719: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.review_updated_tutorial))
  }

  internal val lambda1214586274: @Composable () -> Unit = {
  }

  internal val lambda1634805055: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.skip_for_now))
  }

  internal val lambda122253115: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.FolderOpen, contentDescription = null, tint = rust)
  }

  internal val lambda1633163600: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.continue_action))
  }

  internal val lambda1109028545: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.not_now))
  }

  internal val lambda545633347: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Pets, contentDescription = null, tint = rust)
  }

  internal val lambda677957092: @Composable () -> Unit = {
    Text(text = stringResource(id = R.string.usage_disclosure_title))
  }
}
