/*
 * Crops the chosen bitmap on the IO dispatcher using the viewport size, zoom and offset as read at
 * invocation, passes the crop to the supplied apply function, and reports the outcome through
 * Compose state. Once the minimum duration has passed, applyingState is cleared; then either
 * onApplied receives the appearance or applyFailedState is set.
 */
package com.symetec.openminilaunch.ui.settings

import android.graphics.Bitmap
import android.os.SystemClock

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

import com.symetec.openminilaunch.features.appearance.WallpaperImageProcessor
import com.symetec.openminilaunch.model.HomeWallpaperAppearance

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Rendert de uitsnede op de IO-dispatcher, past de achtergrond toe en meldt het resultaat.
 * Het toepassen duurt minstens een seconde, zodat de voortgangsindicator zichtbaar blijft.
 */
internal class ApplyWallpaperCrop(
    private val onApplied: (HomeWallpaperAppearance) -> Unit,
    private val bitmap: Bitmap,
    private val targetSize: IntSize,
    private val viewportSizeState: MutableState<IntSize>,
    private val zoomState: MutableFloatState,
    private val offsetState: MutableState<Offset>,
    private val applyWallpaper: (Bitmap) -> Result<HomeWallpaperAppearance>,
    private val applyingState: MutableState<Boolean>,
    private val applyFailedState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val startedAtMillis = SystemClock.elapsedRealtime()
        // Any throwable from rendering or applying, including one rethrown by getOrThrow, becomes
        // a failed Result, so the steps after this block always run.
        val result = withContext(Dispatchers.IO) {
            try {
                val cropped = WallpaperImageProcessor.renderCrop(
                    bitmap,
                    viewportSizeState.value,
                    targetSize,
                    zoomState.floatValue,
                    offsetState.value
                )
                // De uitsnede wordt altijd vrijgegeven, ook als het toepassen mislukt.
                try { applyWallpaper(cropped).getOrThrow()
                } finally { cropped.recycle() }
                .let { Result.success(it) }
            } catch (throwable: Throwable) { Result.failure(throwable) }
        }
        // For example, if the work took 300 ms, the remaining delay is 700 ms; if it took 1,200
        // ms, the value is negative and no delay follows.
        val remainingDelay = 1_000L - (SystemClock.elapsedRealtime() - startedAtMillis)
        if (remainingDelay > 0L) { delay(remainingDelay) }
        // Cleared in both outcomes, after the minimum wait.
        applyingState.value = false
        // getOrThrow cannot throw here because isSuccess was checked first.
        if (result.isSuccess) { onApplied(result.getOrThrow())
        } else { applyFailedState.value = true
        }
    }
}
