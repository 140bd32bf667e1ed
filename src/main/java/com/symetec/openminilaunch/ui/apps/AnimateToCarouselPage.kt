/*
 * Coroutine block that smoothly animates the given pager to one page when a side carousel item is
 * tapped.
 */
package com.symetec.openminilaunch.ui.apps

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

internal class AnimateToCarouselPage(
    private val pagerState: PagerState,
    private val page: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        pagerState.animateScrollToPage(page)
    }
}
