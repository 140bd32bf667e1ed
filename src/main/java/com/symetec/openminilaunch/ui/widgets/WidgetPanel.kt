/*
 * Shows one hosted app widget under a row with its name and an options menu. The widget view is
 * created once per appWidgetId through the host, and its long-click opens the same menu as the
 * options button. The view's size comes from the available width and the widget's grid size, and
 * each new size is sent to the widget. Resizing, offered only for resizable widgets, goes through
 * WidgetSizeDialog. Moves and removal are callbacks whose enabled state the caller decides.
 * UnavailableWidgetPanel is the placeholder shown instead, with retry and remove.
 */
package com.symetec.openminilaunch.ui.widgets

import android.appwidget.AppWidgetProviderInfo
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.viewinterop.AndroidView
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.model.WidgetGridSize
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted

// A hosted widget at its grid size (a quarter of the page's width a cell), under its name and options menu.
@Composable
fun WidgetPanel(
    host: InteractiveAppWidgetHost,
    appWidgetId: Int,
    widget: AppWidgetProviderInfo,
    size: WidgetGridSize,
    canMoveEarlier: Boolean,
    canMoveLater: Boolean,
    onMoveEarlier: () -> Unit,
    onMoveLater: () -> Unit,
    onRemove: () -> Unit,
    onResize: (WidgetGridSize) -> Unit
) {
    val context = LocalContext.current
    var menuOpen by remember { mutableStateOf(false) }
    var resizing by remember { mutableStateOf(false) }
    // Worked out again only when the widget info changes, using the display density to turn the
    // size range into the units it needs.
    val resizable = remember(widget) { widgetSizeRange(widget, context.resources.displayMetrics.density).isResizable }
    // Remembered per appWidgetId, so recomposition reuses one view and a new id gets a new one.
    // The host's view calls performLongClick once a touch holds still past the long-press timeout;
    // that lands here, and returning true consumes it.
    val view = remember(appWidgetId) {
        host.createView(context, appWidgetId, widget).apply { setOnLongClickListener { menuOpen = true; true } }
    }
    Column(Modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The label is loaded from the package manager once per widget.
            Text(
                remember(widget) { widget.loadLabel(context.packageManager) },
                Modifier.weight(1f),
                color = muted,
                fontSize = Dimens.sp12,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Box {
                IconButton({ menuOpen = true }, Modifier.size(Dimens.dp32), content = ComposableSingletonsWidgetPanel.optionsMenuIcon)
                // Each menu item closes the menu before running its action.
                DropdownMenu(menuOpen, { menuOpen = false }) {
                    if (resizable) {
                        DropdownMenuItem(
                            { Text(stringResource(R.string.resize_widget)) },
                            { menuOpen = false; resizing = true },
                            leadingIcon = ComposableSingletonsWidgetPanel.resizeIcon
                        )
                    }
                    DropdownMenuItem(
                        ComposableSingletonsWidgetPanel.moveUpText,
                        { menuOpen = false; onMoveEarlier() },
                        leadingIcon = ComposableSingletonsWidgetPanel.moveUpIcon,
                        enabled = canMoveEarlier
                    )
                    DropdownMenuItem(
                        ComposableSingletonsWidgetPanel.moveDownText,
                        { menuOpen = false; onMoveLater() },
                        leadingIcon = ComposableSingletonsWidgetPanel.moveDownIcon,
                        enabled = canMoveLater
                    )
                    DropdownMenuItem(
                        ComposableSingletonsWidgetPanel.removeText,
                        { menuOpen = false; onRemove() },
                        leadingIcon = ComposableSingletonsWidgetPanel.removeIcon
                    )
                }
            }
        }
        BoxWithConstraints(Modifier.fillMaxWidth()) {
            // Each cell is a quarter of the available width, and rows use the same unit, so cells
            // are square. For example, with 360dp available, a 2×1 widget is 180dp by 90dp.
            val width = maxWidth / 4 * size.columns
            val height = maxWidth / 4 * size.rows
            // The provider lays the widget out for the size it is shown at.
            LaunchedEffect(view, width, height) {
                @Suppress("DEPRECATION")
                view.updateAppWidgetSize(Bundle(), width.value.toInt(), height.value.toInt(), width.value.toInt(), height.value.toInt())
            }
            // The factory returns the remembered view, so the same hosted view stays in place.
            AndroidView({ view }, Modifier.size(width, height).clip(RoundedCornerShape(Dimens.dp16)))
        }
    }
    if (resizing) {
        // Confirming closes the dialog and then forwards the chosen size; dismissing only closes
        // it.
        WidgetSizeDialog(widget, size, R.string.save, onConfirm = { resizing = false; onResize(it) }) { resizing = false }
    }
}

// Stands in for a widget whose provider can't be found right now (its app updating or gone).
@Composable
fun UnavailableWidgetPanel(onRefresh: () -> Unit, onRemove: () -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Dimens.dp16))
            .background(MaterialTheme.colorScheme.surfaceContainerLow)
            .padding(Dimens.dp16)
    ) {
        Text(stringResource(R.string.widget_temporarily_unavailable), fontWeight = FontWeight.SemiBold)
        Text(stringResource(R.string.widget_temporarily_unavailable_description), color = muted, fontSize = Dimens.sp12)
        // Retry and remove are handed straight to the caller; the panel holds no state of its own.
        Row(Modifier.padding(top = Dimens.dp8)) {
            TextButton(onRefresh, content = ComposableSingletonsWidgetPanel.retryButtonContent)
            TextButton(onRemove, content = ComposableSingletonsWidgetPanel.removeButtonContent)
        }
    }
}
