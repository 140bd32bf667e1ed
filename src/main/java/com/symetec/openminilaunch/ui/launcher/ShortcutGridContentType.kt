/*
 * Adapts a per-shortcut content-type function into an index lookup over a fixed shortcut list.
 */
package com.symetec.openminilaunch.ui.launcher

import com.symetec.openminilaunch.model.Shortcut

class ShortcutGridContentType(
    private val contentType: (Shortcut) -> Any?,
    private val items: List<Shortcut>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
