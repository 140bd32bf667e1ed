package com.symetec.openminilaunch.ui.launcher

import com.symetec.openminilaunch.model.Shortcut

internal object HomeComponentsShortcutGridClosure2x2x1x1x1 : (Shortcut) -> String {
    override fun invoke(shortcut: Shortcut): String = shortcut.name
}
