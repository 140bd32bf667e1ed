package com.symetec.openminilaunch.ui.settings

/**
 * A home panel color preset. [labelRes] points to a string resource;
 * [argb] is the color.
 */
data class HomePanelColorPreset(
    val labelRes: Int,
    val argb: Int,
)
