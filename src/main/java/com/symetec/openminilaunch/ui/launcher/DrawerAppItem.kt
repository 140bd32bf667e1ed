/*
 * Renders one launcher target as a clickable Material 3 list row, with the target's icon and a
 * label cut to one ellipsized line. The class holds a target list, the device actions, a launch
 * callback and a context, and draws the row for one index. The drawerAppItem extension wraps a
 * single target in a one-element list and invokes the class at index 0, so each row shows exactly
 * that target. A tap asks DeviceActions to launch the target: on success the callback runs,
 * otherwise a long toast names the app as unavailable.
 */
package com.symetec.openminilaunch.ui.launcher

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.model.LauncherTarget
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.components.LauncherTargetIcon
import com.symetec.openminilaunch.ui.theme.Dimens

private class DrawerAppItem(
    private val items: List<LauncherTarget>,
    private val actions: DeviceActions,
    private val onLaunched: () -> Unit,
    private val context: Context,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie within items; drawerAppItem always passes 0 with a one-element list.
        val item = items[index]
        val modifier =
            Modifier
                .clip(RoundedCornerShape(Dimens.dp16))
                .clickable {
                    // launchLauncherTarget reports whether the launch worked, and onLaunched runs
                    // only when it returns true, so the caller's dismiss step is skipped when the
                    // app could not be opened.
                    if (actions.launchLauncherTarget(item)) {
                        onLaunched()
                    } else {
                        // The target's label fills the format argument of
                        // launcher_app_unavailable.
                        Toast.makeText(
                            context,
                            context.getString(R.string.launcher_app_unavailable, item.label),
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                }
        // The row container takes the theme's background colour instead of ListItem's default
        // container colour.
        val colors =
            ListItemDefaults.colors(
                containerColor = MaterialTheme.colorScheme.background,
            )
        ListItem(
            headlineContent = {
                Text(
                    text = item.label,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            },
            modifier = modifier,
            leadingContent = {
                LauncherTargetIcon(
                    target = item,
                    actions = actions,
                    size = Dimens.dp36,
                )
            },
            colors = colors,
        )
    }
}

// One drawer cell: the item composable for a single target.
internal fun LazyGridItemScope.drawerAppItem(
    target: LauncherTarget,
    actions: DeviceActions,
    onDismiss: () -> Unit,
    app: Context,
): @Composable () -> Unit = { DrawerAppItem(listOf(target), actions, onDismiss, app)(this, 0) }
