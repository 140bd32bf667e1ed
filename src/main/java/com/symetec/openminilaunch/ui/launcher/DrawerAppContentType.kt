/*
 * Adapts a per-target content-type function into one taking an index, by reading the target at
 * that position of a fixed list.
 */
package com.symetec.openminilaunch.ui.launcher

import com.symetec.openminilaunch.model.LauncherTarget

private class DrawerAppContentType(
    private val contentType: (LauncherTarget) -> Any?,
    private val items: List<LauncherTarget>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
