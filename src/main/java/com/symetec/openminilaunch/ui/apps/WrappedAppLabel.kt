package com.symetec.openminilaunch.ui.apps

import androidx.compose.ui.unit.Dp

/** One already-wrapped label line and the width it needs. */
internal data class WrappedAppLabel(val text: String, val width: Dp)
