/*
 * Three plain stages, IDLE, BOUND and CONFIGURING, carrying no data.
 */
package com.symetec.openminilaunch.ui.widgets

enum class WidgetBindingStage { IDLE, BOUND, CONFIGURING }
