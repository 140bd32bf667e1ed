/*
 * Stores one background image as a JPEG in the app's private files and reads it back small enough
 * for display. save writes a temporary file and renames it over the old one, then reports the
 * current time and the image's average colour. loadThumbnail and remove work on the same path.
 */
package com.symetec.openminilaunch.features.appearance

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.symetec.openminilaunch.model.HomeWallpaperAppearance
import java.io.File
import kotlin.math.max

/** The home background image: one JPEG in the app's files. */
class HomeWallpaperRepository(context: Context) {
    val wallpaperFile = File(context.filesDir, "home_wallpaper.jpg")

    /** The image scaled to at most [maxSizePx] on its longer side, or null when there is none. */
    fun loadThumbnail(maxSizePx: Int): Bitmap? {
        if (!wallpaperFile.exists()) return null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        decode(bounds)
        val longest = max(bounds.outWidth, bounds.outHeight)
        if (longest <= 0) return null
        var sample = 1
        // The sample doubles while one more halving would still reach maxSizePx. A 4000x3000 image
        // with maxSizePx 500 stops at 8 and decodes at about 500x375.
        while (longest / (sample * 2) >= maxSizePx) sample *= 2
        val decoded = decode(BitmapFactory.Options().apply { inSampleSize = sample }) ?: return null
        val scale = maxSizePx / max(decoded.width, decoded.height).toFloat()
        // A bitmap already within the limit is returned as decoded and is never enlarged.
        if (scale >= 1f) return decoded
        return Bitmap.createScaledBitmap(decoded, (decoded.width * scale).toInt().coerceAtLeast(1), (decoded.height * scale).toInt().coerceAtLeast(1), true)
            .also { if (it !== decoded) decoded.recycle() }
    }

    private fun decode(options: BitmapFactory.Options) = wallpaperFile.inputStream().use { BitmapFactory.decodeStream(it, null, options) }

    /** Saves [bitmap] as the background image, replacing the previous one. */
    fun save(bitmap: Bitmap): Result<HomeWallpaperAppearance> = runCatching {
        // The JPEG goes to a .tmp file first, so the old image is replaced only once a complete
        // file exists. A failed compress or rename throws inside runCatching and returns a
        // failure.
        val written = File(wallpaperFile.path + ".tmp")
        written.outputStream().use { check(bitmap.compress(Bitmap.CompressFormat.JPEG, 92, it)) }
        check(written.renameTo(wallpaperFile))
        // The average is taken over the bitmap passed in, including alpha, not over the compressed
        // file.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        fun average(channel: (Int) -> Int) = (pixels.sumOf { channel(it).toLong() } / pixels.size).toInt()
        HomeWallpaperAppearance(System.currentTimeMillis().toInt(), Color.argb(average(Color::alpha), average(Color::red), average(Color::green), average(Color::blue)))
    }

    fun remove() {
        wallpaperFile.delete()
    }
}
