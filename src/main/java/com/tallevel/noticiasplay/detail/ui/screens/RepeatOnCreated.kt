/*
 * Runs the article count watcher while the lifecycle is at least CREATED, cancels it when the
 * lifecycle falls below that state, and starts a fresh one when it returns.
 */
package com.tallevel.noticiasplay.detail.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.TopAppBarState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.tallevel.noticiasplay.detail.presentation.DetailViewModel

/**
 * Ejecuta [ArticleCountWatcher] dentro de
 * `repeatOnLifecycle(Lifecycle.State.CREATED)`.
 */
internal class RepeatOnCreated(
    private val lifecycle: Lifecycle,
    private val articleCountState: State<Int>,
    private val pagerState: PagerState,
    private val viewModel: DetailViewModel,
    private val appbarState: TopAppBarState,
) {
    suspend fun run() {
        lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
            // A new watcher is built on each restart, so leading zero counts are skipped again.
            ArticleCountWatcher(articleCountState, pagerState, viewModel, appbarState).watch()
        }
    }
}
