package com.symetec.openminilaunch.model

data class WidgetGridSize(val columns: Int, val rows: Int)
