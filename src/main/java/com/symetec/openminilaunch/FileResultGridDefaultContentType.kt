package com.symetec.openminilaunch

// Default content type for grid items: none.
object MainActivityFileResultsGridLambdaLambdaLambdaInlinedItemsDefaultClosure270x269x268x1 : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
