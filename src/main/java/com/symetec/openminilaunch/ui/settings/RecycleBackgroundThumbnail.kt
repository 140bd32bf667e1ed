/*
 * Frees the held bitmap when a Compose effect is disposed, skipping null or already-recycled
 * bitmaps.
 */
package com.symetec.openminilaunch.ui.settings

import android.graphics.Bitmap

import androidx.compose.runtime.DisposableEffectResult

class RecycleBackgroundThumbnail(
    private val bitmap: Bitmap?
) : DisposableEffectResult {
    override fun dispose() {
        bitmap?.takeIf { !it.isRecycled }?.recycle()
    }
}
