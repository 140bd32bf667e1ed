package com.symetec.openminilaunch.ui.magic

// Default content type for grid items: none.
object MagicBoxComponentsFileResultsGridLambdaLambdaLambdaInlinedItemsDefaultClosure8x7x6x1 :
    Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
