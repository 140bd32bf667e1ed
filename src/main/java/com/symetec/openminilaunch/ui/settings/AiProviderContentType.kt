/*
 * Resolves an index's content type through contentType(items[index]); out-of-range indexes throw.
 */
package com.symetec.openminilaunch.ui.settings

class AiProviderContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
