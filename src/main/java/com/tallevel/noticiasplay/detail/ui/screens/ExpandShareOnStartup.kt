/*
 * Runs a one-time expansion of the share bar, guarded by a flag on the share component state.
 */
package com.tallevel.noticiasplay.detail.ui.screens

import androidx.compose.runtime.State
import com.tallevel.noticiasplay.detail.presentation.DetailViewModel
import com.tallevel.noticiasplay.detail.ui.components.ShareArticleComponentState
import kotlinx.coroutines.delay

// Expands the share bar for two seconds the first time, then collapses it
internal suspend fun expandShareOnStartup(
    viewModel: DetailViewModel,
    shareArticleComponentState: State<ShareArticleComponentState>
) {
    if (!shareArticleComponentState.value.expandedAtStartup) {
        viewModel.setShareExpand(true)
        delay(2000L)
        viewModel.setShareExpand(false)
        // The flag is set on the state's current value, and only after the delay; if the coroutine
        // is cancelled during the delay, the flag stays false.
        shareArticleComponentState.value.expandedAtStartup = true
    }
}
