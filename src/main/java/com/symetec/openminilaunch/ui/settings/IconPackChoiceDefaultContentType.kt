/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.symetec.openminilaunch.ui.settings

object IconPackChoiceDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
