/*
 * Drives the current pager page's block grid from its own animated scroll value. snapshotFlow
 * re-reads that value whenever the page or the value changes, and ScrollAnimationCollector applies
 * it as an offset. scrollToStart animates the same grid back to 0.
 */
package com.tallevel.noticiasplay.portadas.presentation.main.cover.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshotFlow

import com.tallevel.content.portadas.core.util.BlockGridScrollState

/**
 * Suspends until the calling coroutine is cancelled, because snapshotFlow never completes.
 */
suspend fun collectScrollAnimation(
    blockGridStates: Map<Int, BlockGridScrollState>,
    pagerState: PagerState,
) {
    snapshotFlow {
        scrollAnimationValue(
            blockGridStates = blockGridStates, pagerState = pagerState
        )
    }.collect(
        ScrollAnimationCollector(
            blockGridStates = blockGridStates, pagerState = pagerState
        )
    )
}

private fun scrollAnimationValue(
    blockGridStates: Map<Int, BlockGridScrollState>,
    pagerState: PagerState,
): Float? {
    // Gives null when the current page has no map entry or no animation value, so the collector
    // ignores it.
    return blockGridStates[pagerState.currentPage]?.scrollAnimation?.value?.value
}

suspend fun scrollToStart(
    blockGridStates: Map<Int, BlockGridScrollState>,
    pagerState: PagerState
) {
    blockGridStates[pagerState.currentPage]?.animateScrollTo(0f)
}
