/*
 * Renders one file search result as a FileResultTile for a given lazy-grid index, with an open
 * action bound to that result.
 */
package com.symetec.openminilaunch.ui.magic

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.symetec.openminilaunch.features.files.FileSearchRepository
import com.symetec.openminilaunch.model.FileSearchResult

class FileResultGridItem(
    private val items: List<FileSearchResult>,
    private val repository: FileSearchRepository,
    private val onOpen: (FileSearchResult) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        val item = items[index]
        // Keying remember on onOpen and item keeps the same click lambda across recompositions
        // until either of them changes.
        FileResultTile(item, repository, remember(onOpen, item) { { onOpen(item) } })
    }
}
