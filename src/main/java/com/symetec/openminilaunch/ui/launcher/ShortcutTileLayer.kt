/*
 * A resting tile is rotated by jiggleAngle, while a dragged tile stays upright, grows by 6 percent
 * and gets a shadow.
 */
package com.symetec.openminilaunch.ui.launcher

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Dp

internal class ShortcutTileLayer(
    private val isDragging: Boolean,
    private val jiggleAngle: Float,
    private val dragShadowElevation: Dp,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.rotationZ = if (isDragging) 0f else jiggleAngle
        if (isDragging) {
            graphicsLayer.scaleX = 1.06f
            graphicsLayer.scaleY = 1.06f
            // The elevation is converted from dp to pixels using the layer's own density.
            graphicsLayer.shadowElevation = with(graphicsLayer) { dragShadowElevation.toPx() }
        }
    }
}
