package com.symetec.openminilaunch.ui.apps

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

internal class AllAppsActivityAllAppsScreenClosure2x2x1x7x1x1x1(
    private val pagerState: PagerState,
    private val index: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        pagerState.scrollToPage(index)
    }
}
