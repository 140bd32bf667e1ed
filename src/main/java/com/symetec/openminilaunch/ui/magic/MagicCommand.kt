/*
 * Pairs a command key character with a label resource and colour.
 */
package com.symetec.openminilaunch.ui.magic

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color

private data class MagicCommand(val key: Char, @param:StringRes val labelRes: Int, val color: Color)
