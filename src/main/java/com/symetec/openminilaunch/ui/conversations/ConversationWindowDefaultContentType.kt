/*
 * Content-type function that returns null for every item, so all items share one type.
 */
package com.symetec.openminilaunch.ui.conversations

object ConversationWindowDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
