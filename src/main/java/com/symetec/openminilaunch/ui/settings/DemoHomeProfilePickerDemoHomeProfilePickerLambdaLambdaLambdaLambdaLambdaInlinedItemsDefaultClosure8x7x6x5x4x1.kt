package com.symetec.openminilaunch.ui.settings

/** Default item content type for the profile list: always null. */
object DemoHomeProfilePickerDemoHomeProfilePickerLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure8x7x6x5x4x1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
