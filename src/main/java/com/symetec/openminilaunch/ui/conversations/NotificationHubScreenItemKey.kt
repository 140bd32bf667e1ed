package com.symetec.openminilaunch.ui.conversations

class NotificationHubScreenNotificationHubScreenLambdaLambdaLambdaInlinedItemsDefaultClosure24x23x22x2(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
