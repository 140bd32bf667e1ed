package com.symetec.openminilaunch.features.demo

import android.content.Context
import android.graphics.Bitmap
import java.io.File

/** Sample files that demo mode finds in the magic box; they live where res/xml/demo_file_paths shares them. */
object DemoSearchData {
    private val documents = mapOf(
        "Packing list.txt" to "Passport\nCharger\nSunscreen\n",
        "Meeting notes.txt" to "Agenda: launcher release, onboarding, feedback.\n",
        "Recipe - lemon cake.txt" to "200 g flour, 150 g sugar, 3 eggs, 1 lemon.\n",
    )
    private const val PHOTO = "Beach day.png"

    fun authority(context: Context): String = "${context.packageName}.demo"

    /** The demo files, written on first use. */
    fun files(context: Context): List<File> {
        val dir = File(context.filesDir, "demo")
        if (!dir.isDirectory) {
            dir.mkdirs()
            documents.forEach { (name, text) -> File(dir, name).writeText(text) }
            // A blank placeholder picture.
            val photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF7FA7C9.toInt()) }
            File(dir, PHOTO).outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        return dir.listFiles().orEmpty().sortedBy { it.name }
    }

    fun clearFiles(context: Context) {
        File(context.filesDir, "demo").deleteRecursively()
    }
}
