/*
 * Wraps the detail screen's top app bar as an object that can be passed wherever a `@Composable ()
 * -> Unit` slot is expected. On each composition it reads the view model's top-bar state and
 * passes it, with the scroll behavior, to DetailTopBar. Each bar callback becomes a view-model
 * call, a change to the shared dark-mode flag, or a screen event sent through onEvents.
 */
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
import com.tallevel.noticiasplay.detail.presentation.comments.CommentsAction
import com.tallevel.noticiasplay.detail.presentation.DetailViewModel

import kotlinx.coroutines.launch

/**
 * The dependencies are kept as constructor fields, so one instance can be invoked repeatedly as a
 * plain composable lambda without taking parameters.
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
        // collectAsState subscribes to detailTopBarState and recomposes this bar on every
        // emission; the by delegate always reads the latest value.
        val detailTopBarState by viewModel.detailTopBarState.collectAsState()
        val coroutineScope = rememberCoroutineScope()
        // The audio callback does nothing while no article is current. The dark-mode click only
        // sets showDarkModeDialog to true, and showing the dialog is left to whoever reads that
        // state.
        DetailTopBar(
            behavior = behavior,
            state = detailTopBarState,
            onOpenFontSizeDialog = { viewModel.showFontSizeDialog() },
            onDarkModeClick = {
                showDarkModeDialog.value = true
            },
            onShowComments = {
                // Fills the sheet with the current page's comments, then opens it.
                viewModel.onLoadComments(viewModel.position, openBottomSheet = true)
                viewModel.onCommentsAction(CommentsAction.ShowComments)
            },
            onShowAudio = {
                viewModel.currentArticle.value?.let { article ->
                    onEvents(ArticlesScreenEvent.ShowAudioPlayer(article, viewModel.articles))
                }
            },
            onBack = { onEvents(ArticlesScreenEvent.Back) },
            onTooltipDismissed = { viewModel.onDismissAudioFavoritesTooltip() },
        )
    }
}
