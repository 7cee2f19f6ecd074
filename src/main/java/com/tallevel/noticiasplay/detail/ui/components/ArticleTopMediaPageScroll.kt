/*
 * Animates the pager to a page; it must be called from a coroutine.
 */
package com.tallevel.noticiasplay.detail.ui.components

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToPage(pagerState: PagerState, index: Int) {
    pagerState.animateScrollToPage(index)
}
