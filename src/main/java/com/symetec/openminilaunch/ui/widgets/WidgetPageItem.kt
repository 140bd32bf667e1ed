/*
 * Renders one entry of the widget page. It looks up the provider info for the widget id at the
 * index and shows either an interactive panel with move, resize and remove actions, or a
 * placeholder when no info is found. The shared revision state is a key of the cached lookup, so
 * bumping it runs the lookup again. All edits to order, size and membership go through the store.
 */
package com.symetec.openminilaunch.ui.widgets

import android.appwidget.AppWidgetManager
import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember

import com.symetec.openminilaunch.data.LauncherStore

class WidgetPageItem(
    private val items: List<Int>,
    private val host: InteractiveAppWidgetHost,
    private val store: LauncherStore,
    private val context: Context,
    private val widgetInfoRevisionDelegate: MutableIntState,
    private val manager: AppWidgetManager
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val appWidgetId = items[index]
        // The result is cached per widget id and revision. A null result leads to the placeholder
        // branch.
        val info =
            remember(appWidgetId, widgetInfoRevisionDelegate.intValue) {
                manager.getAppWidgetInfo(appWidgetId)
            }
        if (info != null) {
            val displayDensity = context.resources.displayMetrics.density
            // A size saved in the store takes precedence. Otherwise the provider's preferred size
            // at the current display density is used.
            val size = store.widgetSizes[appWidgetId] ?: widgetSizeRange(
                info,
                displayDensity
            ).preferred
            val canMoveEarlier = index > 0
            // The later bound is taken from the store's widget id list rather than from items.
            val canMoveLater = index < store.widgetIds.lastIndex
            WidgetPanel(
                host = host,
                appWidgetId = appWidgetId,
                widget = info,
                size = size,
                canMoveEarlier = canMoveEarlier,
                canMoveLater = canMoveLater,
                onMoveEarlier = { store.moveWidget(appWidgetId, -1) },
                onMoveLater = { store.moveWidget(appWidgetId, 1) },
                onRemove = {
                    store.removeWidget(appWidgetId)
                    scope.runCatching { host.deleteAppWidgetId(appWidgetId) }
                    Unit
                },
                onResize = { store.setWidgetSize(appWidgetId, it) }
            )
        } else {
            UnavailableWidgetPanel(
                // Bumping the revision makes the provider info be looked up again.
                onRefresh = {
                    widgetInfoRevisionDelegate.intValue = widgetInfoRevisionDelegate.intValue + 1
                },
                onRemove = {
                    store.removeWidget(appWidgetId)
                    scope.runCatching { host.deleteAppWidgetId(appWidgetId) }
                    Unit
                }
            )
        }
    }
}
