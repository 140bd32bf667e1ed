/*
 * Serializable widget size counted in grid cells: columns across and rows down.
 */
package com.symetec.openminilaunch.model

import kotlinx.serialization.Serializable

@Serializable
data class WidgetGridSize(val columns: Int, val rows: Int)
