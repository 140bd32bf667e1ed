package com.symetec.openminilaunch

class MainActivityFileResultsGridLambdaLambdaLambdaInlinedItemsDefaultClosure270x269x268x4(
    private val contentType: (Any?) -> Any?,
    private val items: List<FileSearchResult>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
