package com.symetec.openminilaunch.ui.settings

import android.graphics.Bitmap

import androidx.compose.runtime.DisposableEffectResult

/**
 * Geeft de weergegeven bitmap vrij wanneer het effect verdwijnt, tenzij die al is vrijgegeven.
 */
class RecycleCropImage(
    private val bitmap: Bitmap?
) : DisposableEffectResult {
    override fun dispose() {
        bitmap?.takeUnless { it.isRecycled }?.recycle()
    }
}
