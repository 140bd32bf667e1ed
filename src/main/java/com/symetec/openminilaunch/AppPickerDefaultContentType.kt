/*
 * Content-type function that returns null for every item, whatever it is.
 */
package com.symetec.openminilaunch

object AppPickerDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
