/*
 * Adapts an item-based span function to the index-based form a lazy grid uses, passing the span
 * scope through so the function can size against line limits.
 */
package com.symetec.openminilaunch

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.symetec.openminilaunch.model.FileSearchResult

class FileResultGridSpanLookup(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<FileSearchResult>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
