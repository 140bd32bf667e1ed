/*
 * Renders one app-picker grid cell for the item at a given index. It looks up the item, checks its
 * key against the selected set, and tints the rounded background to match. It then shows the
 * supplied icon composable above a centered label. Clicks go to a remembered
 * AppPickerGridItemClick built from the selection state, the limit and the callbacks.
 */
package com.symetec.openminilaunch.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.sage

// Grid cell of the app picker: icon and label, highlighted when selected.
class AppPickerGridItem<T : Any>(
    private val items: List<T>,
    private val selected: Set<Any>,
    private val appKey: (T) -> Any,
    private val multiSelect: Boolean,
    private val selectionLimit: Int,
    private val onSelectionLimit: (T) -> Unit,
    private val onApp: (T) -> Unit,
    private val appIcon: @Composable ((T, Dp) -> Unit),
    private val appLabel: (T) -> String,
) {
    /**
     * Composable body of a lazy-grid cell, taking the grid item scope and the cell index.
     */
    @Composable
    fun invoke(
        scope: LazyGridItemScope,
        i: Int,
    ) {
        // The index must be valid for items, since it is read directly and an out-of-range index
        // throws.
        val item = items[i]
        // Selection is tested on the key from appKey, not on the item, so selected must hold keys,
        // and distinct items that share a key show as selected together.
        val isSelected = appKey(item) in selected
        Column(
            modifier = Modifier
                .padding(Dimens.dp4)
                .clip(RoundedCornerShape(Dimens.dp16))
                .background(
                    if (isSelected) {
                        // Selected cells use sage, and unselected ones fall back to the theme's
                        // low surface container colour.
                        sage
                    } else {
                        MaterialTheme.colorScheme.surfaceContainerLow
                    },
                )
                .clickable(
                    onClick =
                        remember(multiSelect, isSelected, selected, selectionLimit, onSelectionLimit, item, onApp) {
                            // The handler is remembered and rebuilt only when a key changes, such
                            // as the selection set, the limit or a callback, so recompositions
                            // with unchanged state reuse one instance.
                            AppPickerGridItemClick(
                                multiSelect,
                                isSelected,
                                selected,
                                selectionLimit,
                                onSelectionLimit,
                                item,
                                onApp,
                            )
                        },
                ).padding(Dimens.dp8),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The caller's icon composable is drawn at the Dimens.dp48 size, above the label.
            appIcon(item, Dimens.dp48)
            // The label is centered and capped at two lines, so long names stay within two lines.
            Text(
                text = appLabel(item),
                modifier = Modifier.padding(top = Dimens.dp6),
                fontSize = Dimens.sp11,
                textAlign = TextAlign.Center,
                maxLines = 2,
            )
        }
    }
}
