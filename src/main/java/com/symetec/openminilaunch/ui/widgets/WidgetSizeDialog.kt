/*
 * Lets the user pick a widget's grid size within the range that widgetSizeRange derives from the
 * provider info and screen density. The pick stays local until the confirm button hands it to
 * onConfirm; cancelling or dismissing discards it. The caller supplies the confirm label's
 * resource.
 */
package com.symetec.openminilaunch.ui.widgets

import android.appwidget.AppWidgetProviderInfo
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.model.WidgetGridSize
import com.symetec.openminilaunch.ui.components.MinkDialogDefaults
import com.symetec.openminilaunch.ui.components.minkDialogWidth
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.displayLabel
import com.symetec.openminilaunch.ui.theme.muted

// One choice per grid size the provider allows, laid out as the grid itself: a row per height, a column per width.
@Composable
fun WidgetSizeDialog(
    info: AppWidgetProviderInfo,
    initial: WidgetGridSize,
    @StringRes confirmLabel: Int,
    onConfirm: (WidgetGridSize) -> Unit,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // Remembered per provider, so density is read again only when info changes.
    val range = remember(info) { widgetSizeRange(info, context.resources.displayMetrics.density) }
    // Resets to initial when the provider or the initial size changes. Otherwise a tapped choice
    // survives recomposition.
    var size by remember(info, initial) { mutableStateOf(initial) }
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier.minkDialogWidth(),
        properties = MinkDialogDefaults.properties,
        title = { Text(stringResource(R.string.widget_size)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(Dimens.dp6)) {
                Text(info.loadLabel(context.packageManager), Modifier.padding(bottom = Dimens.dp6), color = muted)
                // Both loops include their ends. For example, a min of 1 column by 1 row and a max
                // of 2 by 3 gives three rows of two options. min never exceeds max, because
                // widgetSizeRange keeps min at or below the preferred size and max at or above it.
                for (rows in range.min.rows..range.max.rows) {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Dimens.dp6)) {
                        for (columns in range.min.columns..range.max.columns) {
                            val option = WidgetGridSize(columns, rows)
                            // Compared with ==, so the initial size is highlighted only if some
                            // option equals it.
                            val selected = option == size
                            // Equal weights split each row evenly. Clip comes before background so
                            // the fill takes the rounded shape. selectable comes before the
                            // padding, so the padded area is tappable too.
                            Text(
                                option.displayLabel(),
                                Modifier
                                    .weight(1f)
                                    .clip(RoundedCornerShape(Dimens.dp10))
                                    .background(if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant)
                                    .selectable(selected) { size = option }
                                    .padding(vertical = Dimens.dp10),
                                color = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton({ onConfirm(size) }) { Text(stringResource(confirmLabel)) } },
        dismissButton = { TextButton(onDismiss) { Text(stringResource(R.string.cancel)) } }
    )
}
