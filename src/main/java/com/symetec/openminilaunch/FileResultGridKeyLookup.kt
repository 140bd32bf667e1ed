package com.symetec.openminilaunch

import com.symetec.openminilaunch.model.FileSearchResult

class MainActivityFileResultsGridLambdaLambdaLambdaInlinedItemsDefaultClosure270x269x268x2(
    private val key: (Any?) -> Any?,
    private val items: List<FileSearchResult>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
