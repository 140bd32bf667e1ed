/*
 * Adapts a span function written for a single shortcut into the index-based form that a lazy grid
 * span lookup takes.
 */
package com.symetec.openminilaunch.ui.launcher

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.symetec.openminilaunch.model.Shortcut

class ShortcutGridSpanLookup(
    private val span: LazyGridItemSpanScope.(Shortcut) -> GridItemSpan,
    private val items: List<Shortcut>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * Runs span on items[index], with scope as its receiver.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        scope.span(items[index])
}
