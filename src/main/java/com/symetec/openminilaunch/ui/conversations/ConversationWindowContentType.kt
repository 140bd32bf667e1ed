/*
 * Turns a per-item content-type function into a per-index one over a fixed item list.
 */
package com.symetec.openminilaunch.ui.conversations

class ConversationWindowContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
