package com.symetec.openminilaunch.ui.todos

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class TodoRowDragLayer(
    private val jiggle: Float,
    private val scaleDelegate: State<Float>,
    private val elevationDelegate: State<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        // States are read each time the block runs, so their changes show; both axes share one
        // scale.
        graphicsLayer.scaleX = scaleDelegate.value
        graphicsLayer.scaleY = scaleDelegate.value
        graphicsLayer.rotationZ = jiggle
        graphicsLayer.shadowElevation = elevationDelegate.value
    }
}
