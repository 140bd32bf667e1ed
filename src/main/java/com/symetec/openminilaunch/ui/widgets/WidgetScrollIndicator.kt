/*
 * Draws a vertical scrollbar beside a lazy list of widgets, with a faint track, a thumb sized and
 * placed from estimated scroll metrics, and a transparent overlay that turns thumb drags into list
 * scrolling. widgetScrollMetrics estimates total content height from the average size of the
 * visible widgets, the spacing and a footer, then derives thumb size, progress and maximum scroll.
 * The composable recomputes those metrics from list layout changes, and the drag handler reads the
 * newest values through a State holder.
 */
package com.symetec.openminilaunch.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics

import com.symetec.openminilaunch.ui.theme.Dimens

@Composable
internal fun WidgetScrollIndicator(
    state: LazyListState,
    widgetCount: Int,
    contentDescription: String,
    modifier: Modifier = Modifier
) {
    val density = LocalDensity.current
    val itemSpacingPx = with(density) { Dimens.dp20.toPx() }
    val footerSizePx = with(density) { Dimens.dp32.toPx() }
    // derivedStateOf reads layoutInfo and the canScroll flags, so readers recompose only when the
    // computed metrics differ; the remember keys rebuild it when the inputs change.
    val metrics by remember(state, widgetCount, itemSpacingPx, footerSizePx) {
        derivedStateOf {
            widgetScrollMetrics(
                state = state,
                widgetCount = widgetCount,
                itemSpacingPx = itemSpacingPx,
                footerSizePx = footerSizePx
            )
        }
    }
    // The pointerInput coroutine below is keyed only on state and keeps running across
    // recompositions, so it reads metrics through this holder instead of keeping the first
    // captured value.
    val stableMetrics = rememberUpdatedState(metrics)
    val indicatorModifier = modifier
        .width(Dimens.dp38)
        .fillMaxHeight(0.68f)
        .semantics {
            this.contentDescription = contentDescription
            // Exposes the same 0..1 progress the thumb uses to accessibility services.
            progressBarRangeInfo = ProgressBarRangeInfo(metrics.progress, 0f..1f)
        }

    BoxWithConstraints(
        modifier = indicatorModifier,
        contentAlignment = Alignment.TopCenter
    ) {
        val thumbHeight = maxHeight * metrics.visibleFraction
        // Progress scales only the free height, so at 1 the thumb's bottom meets the track's
        // bottom; e.g. 300dp track, fraction 0.25 gives a 75dp thumb, and progress 0.5 gives a
        // 112.5dp offset.
        val thumbOffset = (maxHeight - thumbHeight) * metrics.progress

        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .width(Dimens.dp4)
                .fillMaxHeight()
                .background(
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.16f),
                    shape = RoundedCornerShape(Dimens.dp4)
                )
        )
        Box(
            modifier = Modifier
                .offset(y = thumbOffset)
                .width(Dimens.dp8)
                .height(thumbHeight)
                .background(
                    color = MaterialTheme.colorScheme.primary.copy(alpha = 0.88f),
                    shape = RoundedCornerShape(Dimens.dp8)
                )
        )
        // A transparent layer over the whole indicator that receives the drags.
        Box(
            modifier = Modifier
                .matchParentSize()
                .pointerInput(state) {
                    detectVerticalDragGestures { change, dragAmount ->
                        change.consume()
                        // Maps thumb travel on the track to list scroll distance.
                        val availableTrackPx =
                            (size.height * (1f - stableMetrics.value.visibleFraction)).coerceAtLeast(1f)
                        // Example: 400px tall, fraction 0.25 gives 300px of travel; with 2000px
                        // max scroll the ratio is about 6.67, so a 30px drag dispatches about
                        // 200px, with the drag's sign.
                        val pixelsPerSyntheticPx = stableMetrics.value.estimatedMaxScrollPx / availableTrackPx
                        state.dispatchRawDelta(dragAmount * pixelsPerSyntheticPx)
                    }
                }
        )
    }
}

private fun widgetScrollMetrics(
    state: LazyListState,
    widgetCount: Int,
    itemSpacingPx: Float,
    footerSizePx: Float
): WidgetScrollMetrics {
    val layoutInfo = state.layoutInfo
    // Drops items at or past widgetCount, such as the footer, and zero-size items, so they do not
    // skew the average.
    val visibleItems = layoutInfo.visibleItemsInfo
        .filter { it.index < widgetCount && it.size > 0 }
    // Averaging an empty list yields NaN, so 1px is used when no widget is visible.
    val averageItemSize = visibleItems.map { it.size }.average().takeIf { !it.isNaN() }?.toFloat() ?: 1f
    val viewportSize = (layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset).coerceAtLeast(1).toFloat()
    val stableWidgetCount = widgetCount.coerceAtLeast(1)
    // Example: average 200, five widgets, spacing 50, footer 80 gives 1330; with a 600 viewport,
    // max scroll is 730 and the thumb fraction is about 0.45.
    val contentSize = (averageItemSize * stableWidgetCount + itemSpacingPx * stableWidgetCount + footerSizePx)
        .coerceAtLeast(viewportSize)
    val estimatedMaxScroll = (contentSize - viewportSize).coerceAtLeast(1f)
    // The 0.16 floor keeps the thumb big enough to grab on long lists.
    val thumbFraction = (viewportSize / contentSize).coerceIn(0.16f, 1f)

    val firstVisibleItem = visibleItems.firstOrNull()
    val visibleOffset = if (firstVisibleItem == null) {
        0f
    } else {
        // Estimated scroll position is the items above times their average pitch, plus how far the
        // first visible item has moved past the viewport start.
        firstVisibleItem.index * (averageItemSize + itemSpacingPx) +
            (layoutInfo.viewportStartOffset - firstVisibleItem.offset).coerceAtLeast(0)
    }
    // The canScroll checks pin both ends to exactly 0 or 1, whatever error the size estimate
    // carries.
    val progress = when {
        !state.canScrollBackward -> 0f
        !state.canScrollForward -> 1f
        else -> (visibleOffset / estimatedMaxScroll).coerceIn(0f, 1f)
    }
    return WidgetScrollMetrics(
        progress = progress,
        visibleFraction = thumbFraction,
        estimatedMaxScrollPx = estimatedMaxScroll
    )
}

/**
 * Value equality lets derivedStateOf skip notifying readers when a recomputation gives the same
 * numbers.
 */
private data class WidgetScrollMetrics(
    val progress: Float,
    val visibleFraction: Float,
    val estimatedMaxScrollPx: Float
)
