/*
 * Suspending handler for picking a reel: it records the index as currently playing and, in the
 * one-column layout only, animates the pager to it.
 */
package com.tallevel.content.portadas.main.components.reels

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState

internal data class HubSliderReelsPageSelect(
    private val index: Int,
    private val columns: Int,
    private val pagerState: PagerState,
    private val currentlyPlayingState: MutableState<Int?>
) {
    suspend operator fun invoke() {
        currentlyPlayingState.value = index
        when (columns) {
            1 -> pagerState.animateScrollToPage(index)
        }
    }
}
