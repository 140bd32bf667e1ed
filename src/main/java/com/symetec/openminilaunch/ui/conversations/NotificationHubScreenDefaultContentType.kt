package com.symetec.openminilaunch.ui.conversations

object NotificationHubScreenNotificationHubScreenLambdaLambdaLambdaInlinedItemsDefaultClosure24x23x22x1 : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
