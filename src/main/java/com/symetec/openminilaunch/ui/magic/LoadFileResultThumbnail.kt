/*
 * Loads the thumbnail for one fixed search result through the repository, as a suspend function
 * value; the bitmap is null whenever loadThumbnail returns none.
 */
package com.symetec.openminilaunch.ui.magic

import android.graphics.Bitmap
import com.symetec.openminilaunch.features.files.FileSearchRepository
import com.symetec.openminilaunch.model.FileSearchResult
import kotlinx.coroutines.CoroutineScope

internal class LoadFileResultThumbnail(
    private val repository: FileSearchRepository,
    private val file: FileSearchResult
) : suspend (CoroutineScope) -> Bitmap? {
    override suspend fun invoke(scope: CoroutineScope): Bitmap? =
        repository.loadThumbnail(file)
}
