/*
 * Draws one lazy-list row of shortcut picker cards, where each element of items is a ready-made
 * list of shortcuts. Selection arrives as a set of selection keys. A tap goes to onShortcut, or to
 * onSelectionLimit when multi-select has hit its limit. Cards and padding spacers share equal
 * weight.
 */
package com.symetec.openminilaunch.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.symetec.openminilaunch.model.LauncherShortcutTarget
import com.symetec.openminilaunch.model.LauncherTarget
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.theme.Dimens

/** One row of up to 3 shortcut cards; unused cells are filled with spacers. */
class ShortcutCardRow(
    private val items: List<*>,
    private val selected: Set<String>,
    private val actions: DeviceActions,
    private val multiSelect: Boolean,
    private val selectionLimit: Int,
    private val onSelectionLimit: (LauncherTarget) -> Unit,
    private val onShortcut: (LauncherTarget) -> Unit,
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // items is untyped, so each element is cast to a shortcut list here; an element of another
        // type fails at runtime.
        @Suppress("UNCHECKED_CAST")
        val shortcuts = items[index] as List<LauncherShortcutTarget>
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Dimens.dp8),
        ) {
            for (shortcut in shortcuts) {
                val isSelected = selected.contains(shortcut.selectionKey)
                // The click handler is remembered with every value it captures as a key, so it is
                // rebuilt when selection or callbacks change.
                ShortcutPickerCard(
                    shortcut,
                    isSelected,
                    actions,
                    Modifier.weight(1.0f),
                    remember(multiSelect, isSelected, selected, selectionLimit, onSelectionLimit, shortcut, onShortcut) {
                        {
                            // Only adding is blocked: with limit 3 and 3 selected, an unselected
                            // card calls onSelectionLimit, while a selected card still reaches
                            // onShortcut.
                            if (multiSelect && !isSelected && selected.size >= selectionLimit) {
                                onSelectionLimit(shortcut)
                            } else {
                                onShortcut(shortcut)
                            }
                        }
                    },
                )
            }
            // Pad a short row so the cards keep the same width
            repeat(3 - shortcuts.size) {
                Spacer(Modifier.weight(1.0f))
            }
        }
    }
}
