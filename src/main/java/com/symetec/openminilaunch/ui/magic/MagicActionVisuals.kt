package com.symetec.openminilaunch.ui.magic

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Leading visual for a magic row: its color and its icon.
 */
internal data class MagicActionVisuals(val color: Color, val icon: ImageVector)
