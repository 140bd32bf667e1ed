package com.symetec.openminilaunch.ui.settings

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

/**
 * Forwards a pointer offset on the hue strip to the strip's update,
 * together with [onChange] and the measured [stripSize].
 */
internal class HueStripDragStart(
    private val onChange: (Float) -> Unit,
    private val stripSize: MutableState<IntSize>,
) : (Offset) -> Unit {
    /**
     * The strip size is passed as state, so the update reads the latest measured size at drag
     * time.
     */
    override fun invoke(offset: Offset) {
        updateHueStrip(onChange, stripSize, offset)
    }
}
