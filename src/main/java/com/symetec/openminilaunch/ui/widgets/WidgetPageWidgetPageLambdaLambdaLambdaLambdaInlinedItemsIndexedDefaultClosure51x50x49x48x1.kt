package com.symetec.openminilaunch.ui.widgets

class WidgetPageWidgetPageLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure51x50x49x48x1(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
