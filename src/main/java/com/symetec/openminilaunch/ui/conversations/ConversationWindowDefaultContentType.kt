package com.symetec.openminilaunch.ui.conversations

object ConversationWindowConversationWindowLambdaLambdaLambdaInlinedItemsDefaultClosure14x10x9x1 : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
