/*
 * Renders one home-slot entry of the placement list as a DestinationRow. The row shows the slot's
 * label, its current target and whether it is selected, and a tap passes the entry's key to
 * onSelect.
 */
package com.symetec.openminilaunch.ui.shortcuts

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.model.PinShortcutDestination
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.launcher.displayLabel
import com.symetec.openminilaunch.ui.launcher.displaySlotLabel

// Row content for one home-slot destination in the placement list.
class HomeSlotRow(
    private val items: List<*>,
    private val store: LauncherStore,
    private val actions: DeviceActions,
    private val selectedKey: String?,
    private val onSelect: (String) -> Unit,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The cast throws if the item at this index is not a HomeSlot.
        val shortcut = items[index] as PinShortcutDestination.HomeSlot
        val selectionKey = store.shortcutTargets[shortcut.shortcut]
        // A slot with no assigned key shows the default-shortcut text built from the slot's own
        // label.
        DestinationRow(
            label = shortcut.shortcut.displaySlotLabel(),
            target = selectionKey?.let(actions::launcherTargetLabel)
                ?: stringResource(R.string.shortcut_default, shortcut.shortcut.displayLabel()),
            selected = selectedKey == shortcut.key,
            onClick = { onSelect(shortcut.key) },
        )
    }
}
