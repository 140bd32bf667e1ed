/*
 * Adapts a per-target span function, which runs inside a LazyGridItemSpanScope, into one taking
 * the scope and an index. The index is resolved against a fixed target list, and the scope is
 * passed through unchanged as the receiver.
 */
package com.symetec.openminilaunch.ui.launcher

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.symetec.openminilaunch.model.LauncherTarget

private class DrawerAppSpanLookup(
    private val span: LazyGridItemSpanScope.(LauncherTarget) -> GridItemSpan,
    private val items: List<LauncherTarget>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
