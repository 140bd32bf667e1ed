package com.symetec.openminilaunch.ui.conversations

object ConversationWindowDefaultContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
