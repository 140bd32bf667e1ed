/*
 * Adapts the wallpaper repository into a suspending function of a coroutine scope that returns
 * loadThumbnail(160), leaving the scope unused.
 */
package com.symetec.openminilaunch.ui.settings

import android.graphics.Bitmap

import com.symetec.openminilaunch.features.appearance.HomeWallpaperRepository

import kotlinx.coroutines.CoroutineScope

internal class LoadBackgroundThumbnail(
    private val repository: HomeWallpaperRepository
) : suspend (CoroutineScope) -> Bitmap? {
    override suspend fun invoke(scope: CoroutineScope): Bitmap? =
        repository.loadThumbnail(160)
}
