/*
 * Renders one row of the icon pack chooser. It looks up the pack at the row index and marks it
 * selected only when the icon source is ICON_PACK and the selected package equals the pack's
 * package name. It then passes a remembered click callback, which reports that package name, to
 * InstalledIconPackChoice.
 */
package com.symetec.openminilaunch.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.symetec.openminilaunch.features.iconpacks.InstalledIconPack
import com.symetec.openminilaunch.model.IconSource

class IconPackChoiceItem(
    private val items: List<InstalledIconPack>,
    private val selectedSource: IconSource,
    private val selectedPackage: String?,
    private val selectionEnabled: Boolean,
    private val onIconPack: (String) -> Unit,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // An index outside items throws IndexOutOfBoundsException.
        val pack = this.items[index]
        // A matching package alone is not enough, because any other icon source leaves every row
        // unselected.
        val selected = selectedSource == IconSource.ICON_PACK &&
            selectedPackage == pack.packageName
        // Keep the click callback while onIconPack and pack stay the same
        val onClick = remember(onIconPack, pack) {
            {
                onIconPack.invoke(pack.packageName)
            }
        }
        InstalledIconPackChoice(
            pack,
            selected,
            selectionEnabled,
            onClick,
        )
    }
}
