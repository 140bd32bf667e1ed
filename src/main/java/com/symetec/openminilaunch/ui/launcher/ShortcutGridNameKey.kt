/*
 * Keys each shortcut by its name string, returned as is.
 */
package com.symetec.openminilaunch.ui.launcher

import com.symetec.openminilaunch.model.Shortcut

internal object ShortcutGridNameKey : (Shortcut) -> String {
    override fun invoke(shortcut: Shortcut): String = shortcut.name
}
