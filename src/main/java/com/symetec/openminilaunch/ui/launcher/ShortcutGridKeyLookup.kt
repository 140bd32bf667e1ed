/*
 * Turns a per-shortcut key function into an index lookup over a fixed shortcut list.
 */
package com.symetec.openminilaunch.ui.launcher

import com.symetec.openminilaunch.model.Shortcut

class ShortcutGridKeyLookup(
    private val key: (Shortcut) -> Any,
    private val items: List<Shortcut>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
