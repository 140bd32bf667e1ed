/*
 * An app as a package and label, with an optional component name.
 */
package com.symetec.openminilaunch.model

import android.content.ComponentName

data class LaunchableApp(
    val packageName: String,
    val label: String,
    val componentName: ComponentName? = null,
)
