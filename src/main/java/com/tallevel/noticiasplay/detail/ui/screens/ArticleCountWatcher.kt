/*
 * Waits until the article count held in Compose state becomes nonzero, then hands each later
 * distinct count to CurrentPageCollector, which starts tracking the pager page. The count is read
 * through snapshotFlow, so only values written to snapshot state reach the flow.
 */
package com.tallevel.noticiasplay.detail.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.TopAppBarState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import com.tallevel.noticiasplay.detail.presentation.DetailViewModel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.dropWhile

/**
 * Encierra [snapshotFlow] sobre `articleCountState` con `distinctUntilChanged`
 * y `dropWhile` (conteo == 0) y colecta con un [CurrentPageCollector].
 */
internal class ArticleCountWatcher(
    private val articleCountState: State<Int>,
    private val pagerState: PagerState,
    private val viewModel: DetailViewModel,
    private val appbarState: TopAppBarState,
) {
    suspend fun watch() {
        // dropWhile skips only the leading zeros: counts 0, 0, 5 deliver 5 first, and a zero that
        // comes after 5 is no longer filtered.
        snapshotFlow { articleCountState.value }
            .distinctUntilChanged()
            .dropWhile(ZeroCountPredicate())
            .collect(CurrentPageCollector(pagerState, viewModel, appbarState))
    }
}
