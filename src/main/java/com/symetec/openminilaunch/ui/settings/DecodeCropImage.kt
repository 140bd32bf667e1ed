package com.symetec.openminilaunch.ui.settings

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.compose.ui.unit.IntSize

import com.symetec.openminilaunch.features.appearance.WallpaperImageProcessor

import kotlinx.coroutines.CoroutineScope

/**
 * Decodeert de gekozen afbeelding voor weergave in de cropper; geeft null terug als dat mislukt.
 */
internal class DecodeCropImage(
    private val context: Context,
    private val imageUri: Uri,
    private val targetSize: IntSize
) : suspend (CoroutineScope) -> Bitmap? {
    /**
     * scope is unused. Any Throwable from decoding, including an unreadable or missing image,
     * gives null, so callers must handle null.
     */
    override suspend fun invoke(scope: CoroutineScope): Bitmap? {
        return try { WallpaperImageProcessor.decodeForDisplay(context, imageUri, targetSize)
        } catch (_: Throwable) { null
        }
    }
}
