/*
 * Function object that maps every input, null included, to null.
 */
package com.symetec.openminilaunch.ui.launcher

object ShortcutGridDefaultContentType : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = null
}
