package com.symetec.openminilaunch.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.symetec.openminilaunch.features.iconpacks.InstalledIconPack
import com.symetec.openminilaunch.model.IconSource

import kotlin.jvm.internal.Lambda

class IconPackPickerDialogIconStyleChoicesLambdaLambdaLambdaInlinedItemsDefaultClosure11x10x9x4(
    private val items: List<InstalledIconPack>,
    private val selectedSource: IconSource,
    private val selectedPackage: String?,
    private val selectionEnabled: Boolean,
    private val onIconPack: Function1<String, Unit>,
) : Lambda<Unit>(4),
    Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        var dirty: Int
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // Build the change flags for the item scope and the index
        if ((changed and 6) == 0) {
            dirty = changed or if (composer.changed(itemScope)) 4 else 2
        } else {
            dirty = changed
        }
        if ((changed and 48) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        if ((dirty and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)",
                )
            }
            val pack = this.items[index]
            composer.startReplaceGroup(-1411173861)
            sourceInformation(composer, "C*164@6889L32,159@6599L345:IconPackPickerDialog.kt#m5uozg")
            val selected = selectedSource == IconSource.ICON_PACK &&
                selectedPackage == pack.packageName
            val selectionEnabled = this.selectionEnabled
            sourceInformationMarkerStart(
                composer,
                1617055215,
                "CC(remember):IconPackPickerDialog.kt#9igjgp",
            )
            // Keep the click callback while onIconPack and pack stay the same
            val invalid =
                (
                    composer.changed(onIconPack) or
                        composer.changedInstance(
                            pack,
                        )
                )
            var remembered = composer.rememberedValue()
            if (invalid || remembered === Composer.Empty) {
                val onClick = {
                    onIconPack.invoke(pack.packageName)
                }
                composer.updateRememberedValue(onClick)
                remembered = onClick
            }
            sourceInformationMarkerEnd(composer)
            InstalledIconPackChoice(
                pack,
                selected,
                selectionEnabled,
                remembered as Function0<Unit>,
                composer,
                0,
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
