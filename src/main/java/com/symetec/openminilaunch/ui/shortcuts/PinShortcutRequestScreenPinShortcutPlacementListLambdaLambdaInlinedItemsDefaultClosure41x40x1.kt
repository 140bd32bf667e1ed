package com.symetec.openminilaunch.ui.shortcuts

// Default content type: every item gets none.
object PinShortcutRequestScreenPinShortcutPlacementListLambdaLambdaInlinedItemsDefaultClosure41x40x1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
