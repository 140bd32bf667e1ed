package com.symetec.openminilaunch.ui.settings

/** Maps a list index to the content type of the item at that index. */
class DemoHomeProfilePickerDemoHomeProfilePickerLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure8x7x6x5x4x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
