package com.symetec.openminilaunch.ui.magic

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.symetec.openminilaunch.features.files.FileSearchRepository
import com.symetec.openminilaunch.model.FileSearchResult

class MagicBoxComponentsFileResultsGridLambdaLambdaLambdaInlinedItemsDefaultClosure8x7x6x5(
    private val items: List<Any>,
    private val repository: FileSearchRepository,
    private val onOpen: (FileSearchResult) -> Unit
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C464@19670L22:LazyGridDsl.kt#7791vq")
        // Track which arguments changed so the item can be skipped when nothing did.
        var dirty = changed
        if (changed and 6 == 0) {
            dirty = changed or (if (composer.changed(scope)) 4 else 2)
        }
        if (changed and 48 == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        if (dirty and 147 == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    699646206,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:464)"
                )
            }
            val item = items[index] as FileSearchResult
            composer.startReplaceGroup(-784401542)
            sourceInformation(composer, "C*121@5674L16,121@5641L49:MagicBoxComponents.kt#9tgzv0")
            sourceInformationMarkerStart(composer, 667434408, "CC(remember):MagicBoxComponents.kt#9igjgp")
            val invalid = composer.changed(onOpen) or composer.changedInstance(item)
            var onClick = composer.rememberedValue()
            if (invalid || onClick === Composer.Empty) {
                onClick = { onOpen(item) }
                composer.updateRememberedValue(onClick)
            }
            sourceInformationMarkerEnd(composer)
            @Suppress("UNCHECKED_CAST")
            FileResultTile(item, repository, onClick as () -> Unit, composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
