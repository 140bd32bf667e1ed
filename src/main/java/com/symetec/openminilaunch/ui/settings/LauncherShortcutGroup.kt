/*
 * Groups shortcut targets by publisher. The key pairs the user serial with the package name, so
 * the same package under two users forms two distinct groups.
 */
package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.model.LauncherAppTarget
import com.symetec.openminilaunch.model.LauncherShortcutTarget

internal data class LauncherShortcutGroup(
    val key: ShortcutPublisherKey,
    val appLabel: String,
    val appTarget: LauncherAppTarget?,
    val shortcuts: List<LauncherShortcutTarget>
)

internal data class ShortcutPublisherKey(val userSerial: Long, val packageName: String)
