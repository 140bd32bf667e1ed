/*
 * Coroutine block that moves the given pager straight to an index without animation, as letter arc
 * picks do.
 */
package com.symetec.openminilaunch.ui.apps

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

internal class ScrollToCarouselPage(
    private val pagerState: PagerState,
    private val index: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        pagerState.scrollToPage(index)
    }
}
