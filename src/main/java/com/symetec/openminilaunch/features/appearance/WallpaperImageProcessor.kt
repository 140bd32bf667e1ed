package com.symetec.openminilaunch.features.appearance

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import kotlin.math.max

/** Decodes a picked image for the crop dialog and renders the part the dialog shows at the screen's size. */
object WallpaperImageProcessor {
    /** The image at the smallest power-of-two reduction that still covers [targetSize], or null when it can't be read. */
    fun decodeForDisplay(context: Context, uri: Uri, targetSize: IntSize): Bitmap? {
        val resolver = context.contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= targetSize.width && bounds.outHeight / (sample * 2) >= targetSize.height) sample *= 2
        return resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample }) }
    }

    /** The scale at which [bitmap] just covers [viewport], as the dialog shows it before zooming. */
    fun coverScale(bitmap: Bitmap, viewport: IntSize) = max(viewport.width / bitmap.width.toFloat(), viewport.height / bitmap.height.toFloat())

    /** [bitmap] as the [viewport] shows it (covering it, zoomed by [zoom] about its centre, moved by [offset]), drawn at [target] size. */
    fun renderCrop(bitmap: Bitmap, viewport: IntSize, target: IntSize, zoom: Float, offset: Offset): Bitmap {
        val result = Bitmap.createBitmap(target.width, target.height, Bitmap.Config.ARGB_8888)
        val scale = coverScale(bitmap, viewport) * zoom
        Canvas(result).apply {
            scale(target.width / viewport.width.toFloat(), target.height / viewport.height.toFloat())
            translate(viewport.width / 2f + offset.x, viewport.height / 2f + offset.y)
            scale(scale, scale)
            drawBitmap(bitmap, -bitmap.width / 2f, -bitmap.height / 2f, Paint(Paint.FILTER_BITMAP_FLAG))
        }
        return result
    }
}
