package com.symetec.openminilaunch.ui.settings

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

/**
 * Forwards a pointer offset on the saturation/brightness field to the
 * field's update, together with [onChange] and the measured [fieldSize].
 */
internal class SaturationBrightnessFieldDragStart(
    private val onChange: (Float, Float) -> Unit,
    private val fieldSize: MutableState<IntSize>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        updateSaturationBrightnessField(onChange, fieldSize, offset)
    }
}
