/*
 * Builds one row of the demo home profile list: the item at an index is cast to a profile, marked
 * when it equals the selected one, and given a click that selects it and then dismisses.
 */
package com.symetec.openminilaunch.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.symetec.openminilaunch.features.demo.DemoHomeProfile

/**
 * Item content for the demo home profile list.
 */
class DemoHomeProfileItem(
    private val items: List<Any?>,
    private val selected: DemoHomeProfile,
    private val onSelect: (DemoHomeProfile) -> Unit,
    private val onDismiss: () -> Unit,
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must be within items, and every item must be a DemoHomeProfile, or the cast
        // throws.
        val profile = items[index] as DemoHomeProfile
        val isSelected = profile == selected
        // Selects this row's profile, then closes the picker.
        val onClick = remember(onSelect, profile, onDismiss) {
            {
                onSelect(profile)
                onDismiss()
            }
        }
        DemoHomeProfileRow(profile, isSelected, onClick)
    }
}
