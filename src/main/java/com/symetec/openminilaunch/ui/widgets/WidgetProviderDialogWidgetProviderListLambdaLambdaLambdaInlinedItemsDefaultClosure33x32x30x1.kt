package com.symetec.openminilaunch.ui.widgets

// Default `items` content type: every item gets `null`.
internal object WidgetProviderDialogWidgetProviderListLambdaLambdaLambdaInlinedItemsDefaultClosure33x32x30x1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
