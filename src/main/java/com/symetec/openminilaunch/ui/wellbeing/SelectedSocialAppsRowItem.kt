/*
 * Renders one tile of the selected social apps row, taking the app at the given index from the
 * list passed in at construction. Tapping anywhere on the tile saves the selected package set
 * minus this app's package, which removes it. The close badge is only a visual cue for that
 * action. The new set is computed from the selected set passed in, not read back from the store.
 */
package com.symetec.openminilaunch.ui.wellbeing

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.model.LaunchableApp
import com.symetec.openminilaunch.ui.components.AppIcon
import com.symetec.openminilaunch.ui.theme.Dimens

/** Item of the selected social apps row: icon with a remove badge and label; tapping removes the app. */
class SelectedSocialAppsRowItem(
  private val items: List<LaunchableApp>,
  private val store: LauncherStore,
  private val selectedPackages: Set<String>,
) {
  @Composable
  operator fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    // The index must be a position in items, or the list lookup throws.
    val app = items[index]
    // Modifier order matters here: clip comes before background so the fill is rounded, and
    // clickable comes before padding so the padded area is part of the touch target. The click
    // lambda is remembered per store, selected set and app. For example, with {a, b} selected,
    // tapping app b saves {a}.
    Column(
      modifier =
        Modifier.width(
            Dimens.dp64,
          ).clip(RoundedCornerShape(Dimens.dp12))
          .background(
            MaterialTheme.colorScheme.surfaceContainerLow,
          ).clickable(
            onClick =
              remember(store, selectedPackages, app) {
                { store.replaceSocialApps(selectedPackages - app.packageName) }
              },
          ).padding(
            horizontal = Dimens.dp4,
            vertical = Dimens.dp7,
          ),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      Box(contentAlignment = Alignment.TopStart) {
        AppIcon(app.packageName, null, Dimens.dp28)
        // The badge is pinned to the top end of the icon box and shifted 5 dp right and 5 dp up,
        // so it overhangs the icon's corner.
        Surface(
          modifier =
            Modifier.align(Alignment.TopEnd)
              .offset(Dimens.dp5, -Dimens.dp5),
          shape = CircleShape,
          color = MaterialTheme.colorScheme.error,
        ) {
          // The content description names the app, so accessibility services announce which app a
          // tap removes.
          Icon(
            imageVector = Icons.Default.Close,
            contentDescription = stringResource(R.string.remove_app, app.label),
            modifier = Modifier.size(Dimens.dp14),
            tint = MaterialTheme.colorScheme.onError,
          )
        }
      }
      // Keeping the label to one ellipsized line gives every tile the same height.
      Text(
        text = app.label,
        modifier =
          Modifier.fillMaxWidth()
            .padding(top = Dimens.dp4),
        fontSize = Dimens.sp9,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
      )
    }
  }
}
