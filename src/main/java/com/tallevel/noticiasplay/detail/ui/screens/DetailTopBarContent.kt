package com.tallevel.noticiasplay.detail.ui.screens

import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope

import com.tallevel.content.detail.DetailSettings
import com.tallevel.content.detail.DetailTopBar
import com.tallevel.noticiasplay.detail.presentation.DetailViewModel

import kotlinx.coroutines.launch

/**
 * Implements a composable lambda type, so an instance can be passed directly as a screen's top-bar
 * slot.
 */
internal class DetailTopBarContent(
    private val viewModel: DetailViewModel,
    private val behavior: TopAppBarScrollBehavior,
    private val detailSettings: State<DetailSettings>,
    private val onEvents: (ArticlesScreenEvent) -> Unit,
    private val showDarkModeDialog: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Collected as State, so the bar recomposes whenever the view model emits a new top-bar
        // state.
        val detailTopBarState by viewModel.detailTopBarState.collectAsState()
        val coroutineScope = rememberCoroutineScope()
        DetailTopBar(
            behavior = behavior,
            detailTopBarState = detailTopBarState,
            onFontSizeClick = { viewModel.showFontSizeDialog() },
            onShowDarkModeDialog = {
                showDarkModeDialog.value = true
            },
            onSettingsChange = {
                coroutineScope.launch {
                    // Reads the settings at click time so the latest value is saved; the scope
                    // ends with this composition.
                    viewModel.updateDetailSettings(detailSettings.value)
                }
            },
            onAudioPlayerClick = {
                viewModel.currentArticle.value?.let { article ->
                    onEvents(ArticlesScreenEvent.ShowAudioPlayer(article, viewModel.articles))
                }
            },
            onBackClick = { onEvents(ArticlesScreenEvent.Back) },
            onDismissAudioFavoritesTooltip = { viewModel.onDismissAudioFavoritesTooltip() },
        )
    }
}
