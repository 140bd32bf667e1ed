/*
 * Models what the launcher can open as a sealed pair of targets: an app activity and a pinned
 * shortcut, both carrying profile and availability. Each target builds a selectionKey from its
 * kind, user serial and identity, so the same app in the personal and work profiles gets two
 * distinct keys.
 */
package com.symetec.openminilaunch.model

import android.content.ComponentName

/** Something the launcher can open: an app's activity or a pinned app shortcut, in one user profile. */
sealed interface LauncherTarget {
    val selectionKey: String
    val label: String
    val packageName: String
    val userSerial: Long
    val isWorkProfile: Boolean
    val isAvailable: Boolean
}

data class LauncherAppTarget(
    override val label: String,
    val componentName: ComponentName,
    override val userSerial: Long,
    override val isWorkProfile: Boolean = false,
    override val isAvailable: Boolean = true,
) : LauncherTarget {
    override val packageName: String get() = componentName.packageName
    /**
     * For example, serial 0 gives "app:0:com.example/com.example.Main", since flattenToString
     * writes the package, a slash and the full class name.
     */
    override val selectionKey: String get() = "app:$userSerial:${componentName.flattenToString()}"
}

data class LauncherShortcutTarget(
    override val label: String,
    override val packageName: String,
    val shortcutId: String,
    override val userSerial: Long,
    override val isWorkProfile: Boolean = false,
    override val isAvailable: Boolean = true,
) : LauncherTarget {
    /**
     * Shortcut ids are unique only within their package, which is why the package is part of the
     * key.
     */
    override val selectionKey: String get() = "shortcut:$userSerial:$packageName:$shortcutId"
}
