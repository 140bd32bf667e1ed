/*
 * Draws one app tile in a lazy grid and routes taps either to a selection-limit callback or to an
 * app callback. The tile is a callable object that receives the grid scope and an index, reads the
 * app at that index from its list, and checks the app's package name against the selected set.
 * That check decides both the tile's background colour and how a tap is handled. The selection
 * state is only read here; any change to it goes through the callbacks passed in.
 */
package com.symetec.openminilaunch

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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.symetec.openminilaunch.model.LaunchableApp
import com.symetec.openminilaunch.ui.components.AppIcon
import com.symetec.openminilaunch.ui.theme.sage

class AppPickerItem(
    private val items: List<LaunchableApp>,
    private val selected: Set<String>,
    private val multiSelect: Boolean,
    private val onSelectionLimit: () -> Unit,
    private val onApp: (LaunchableApp) -> Unit,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        lazyGridItemScope: LazyGridItemScope,
        index: Int,
    ) {
        // The index must fall within items, since the lookup is done directly on the list.
        val it = items[index]
        // Selection is matched by package name, so two entries with the same package name show the
        // same selected state.
        val isSelected = it.packageName in selected
        Column(
            modifier = Modifier.padding(5.dp)
                .clip(RoundedCornerShape(16.dp)).background(
                    if (isSelected) sage else MaterialTheme.colorScheme.surfaceContainerLow,
                ).clickable(
                    onClick = remember(multiSelect, isSelected, selected, onSelectionLimit, onApp, it) {
                        {
                            // In multi-select mode no more than five apps can be picked
                            if (multiSelect && !isSelected && selected.size >= 5) {
                                onSelectionLimit()
                            } else {
                                onApp(it)
                            }
                        }
                    },
                ).padding(10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Icon is drawn from the package name alone.
            AppIcon(it.packageName, null, 42.dp)
            Text(
                text = it.label,
                modifier = Modifier.padding(top = 7.dp),
                fontSize = 11.sp,
                textAlign = TextAlign.Center,
                maxLines = 2,
            )
        }
    }
}
