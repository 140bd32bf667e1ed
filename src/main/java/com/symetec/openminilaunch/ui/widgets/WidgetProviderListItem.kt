/*
 * Renders one lazy-list entry of the widget picker as a horizontal row of preview cards. The list
 * passes its item scope and an index, and the entry at that index must be a list of provider
 * infos. Each info becomes an equal-weight card whose click passes that info to onSelect.
 */
package com.symetec.openminilaunch.ui.widgets

import android.appwidget.AppWidgetProviderInfo
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.theme.Dimens

// Widget-picker `items` content: each item is one row of provider preview cards.
internal class WidgetProviderListItem(
    private val items: List<*>,
    private val actions: DeviceActions,
    private val onSelect: (AppWidgetProviderInfo) -> Unit,
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The cast is unchecked: a non-list entry throws ClassCastException here, but element
        // types are only checked when each info is used.
        val row = items[index] as List<AppWidgetProviderInfo>
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Dimens.dp10),
            verticalAlignment = Alignment.Top,
        ) {
            for (info in row) {
                // Keyed on onSelect and info, so the card keeps the same click lambda across
                // recompositions until either changes.
                val onClick = remember(onSelect, info) { { onSelect(info) } }
                WidgetPreviewCard(
                    info = info,
                    actions = actions,
                    modifier = Modifier.weight(1f),
                    onClick = onClick,
                )
            }
            // Even-out an odd final row so a single card keeps half-width instead of
            // stretching the full container.
            if (row.size == 1) Spacer(Modifier.weight(1f))
        }
    }
}
