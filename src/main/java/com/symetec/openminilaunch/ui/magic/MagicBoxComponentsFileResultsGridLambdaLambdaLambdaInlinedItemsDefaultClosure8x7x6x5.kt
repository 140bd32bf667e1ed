package com.symetec.openminilaunch.ui.magic

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.symetec.openminilaunch.features.files.FileSearchRepository
import com.symetec.openminilaunch.model.FileSearchResult

class MagicBoxComponentsFileResultsGridLambdaLambdaLambdaInlinedItemsDefaultClosure8x7x6x5(
    private val items: List<Any>,
    private val repository: FileSearchRepository,
    private val onOpen: (FileSearchResult) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        val item = items[index] as FileSearchResult
        FileResultTile(item, repository, remember(onOpen, item) { { onOpen(item) } })
    }
}
