package com.symetec.openminilaunch.model

import kotlinx.serialization.Serializable

/** The background image in use: [key] changes with each saved image, [colorArgb] is its average colour. */
@Serializable
data class HomeWallpaperAppearance(val key: Int, val colorArgb: Int)
