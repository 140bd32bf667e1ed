/*
 * Holds ready-made composable lambdas as vals of one object, so each slot value is created once
 * and the same instance is reused wherever a dialog passes it. Lambdas with a RowScope receiver
 * fit only Row-scoped slots such as button content, while the others fill plain slots like icons
 * and titles. Each text reads its string resource during composition, so it follows the current
 * locale.
 */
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
  internal val openAppearanceSettingsText: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.open_appearance_settings))
  }

  /**
   * Shows the same string as usageDisclosureNotNowText, but the two are kept as separate
   * instances.
   */
  internal val featureUpdateNotNowText: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.not_now))
  }

  /**
   * With contentDescription null, accessibility services treat the icon as decorative; every icon
   * here uses the rust tint.
   */
  internal val featureUpdateIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Pets, contentDescription = null, tint = rust)
  }

  internal val whatsNewTitle: @Composable () -> Unit = {
    Text(text = stringResource(id = R.string.whats_new))
  }

  internal val reviewUpdatedTutorialText: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.review_updated_tutorial))
  }

  /**
   * Composes nothing, for slots that need a value but should render empty.
   */
  internal val emptyContent: @Composable () -> Unit = {
  }

  internal val skipForNowText: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.skip_for_now))
  }

  internal val folderOpenIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.FolderOpen, contentDescription = null, tint = rust)
  }

  internal val continueText: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.continue_action))
  }

  internal val usageDisclosureNotNowText: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.not_now))
  }

  internal val usageDisclosureIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Pets, contentDescription = null, tint = rust)
  }

  internal val usageDisclosureTitle: @Composable () -> Unit = {
    Text(text = stringResource(id = R.string.usage_disclosure_title))
  }
}
