package com.symetec.openminilaunch.ui.components

import androidx.compose.ui.graphics.ImageBitmap

private data class RenderedIconBitmap(
    val bitmap: ImageBitmap,
    val isMonochrome: Boolean,
)
