package com.symetec.openminilaunch

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope

internal class MainActivityFileResultTileThumbnailClosure2x1x1(
    private val repository: FileSearchRepository,
    private val file: FileSearchResult,
) : suspend (CoroutineScope) -> Bitmap? {
    override suspend fun invoke(scope: CoroutineScope): Bitmap? = repository.loadThumbnail(file)
}
