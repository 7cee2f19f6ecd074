package com.tallevel.noticiasplay.detail.ui.components

import androidx.compose.foundation.pager.PagerState

/**
 * Animates instead of jumping, and suspends until the scroll ends or is cancelled.
 */
internal suspend fun scrollToPage(pagerState: PagerState, index: Int) {
    pagerState.animateScrollToPage(index)
}
