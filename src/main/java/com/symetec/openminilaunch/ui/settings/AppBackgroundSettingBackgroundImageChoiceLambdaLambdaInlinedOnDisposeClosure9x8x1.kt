package com.symetec.openminilaunch.ui.settings

import android.graphics.Bitmap

import androidx.compose.runtime.DisposableEffectResult

class AppBackgroundSettingBackgroundImageChoiceLambdaLambdaInlinedOnDisposeClosure9x8x1(
    private val bitmap: Bitmap?
) : DisposableEffectResult {
    override fun dispose() {
        bitmap?.takeIf { !it.isRecycled }?.recycle()
    }
}
