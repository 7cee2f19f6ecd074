/*
 * For a received article count, follows the pager's current page through snapshotFlow and passes
 * settled pages to ShowArticleCollector, which shows that article and resets the top bar offset.
 */
package com.tallevel.noticiasplay.detail.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.TopAppBarState
import androidx.compose.runtime.snapshotFlow
import com.tallevel.noticiasplay.detail.presentation.DetailViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.debounce

/**
 * Encierra [snapshotFlow] sobre `pagerState.currentPage` con debounce y
 * colecta con un [ShowArticleCollector].
 */
internal class CurrentPageCollector(
    private val pagerState: PagerState,
    private val viewModel: DetailViewModel,
    private val appbarState: TopAppBarState,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // The inner flow does not finish on its own, so emit stays suspended while collecting.
        // debounce needs 150 ms without a page change: quickly swiping through pages 2, 3 and 4
        // shows only page 4.
        snapshotFlow { pagerState.currentPage }
            .debounce { 150L }
            .collect(ShowArticleCollector(viewModel, pagerState, appbarState))
    }
}
