/*
 * Shows the article share bar with a fade, padded from the bottom by an animated offset. It
 * appears only while the top app bar is not fully collapsed, the screen is not loading, the share
 * component reports itself visible and the audio player list is closed. Its content comes from
 * ShareArticleVisibilityContent and is invoked inside the AnimatedVisibility scope. Reading these
 * State values inside the composable makes their changes recompose it.
 */
package com.tallevel.noticiasplay.detail.ui.screens

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.tallevel.noticiasplay.detail.presentation.DetailScreenState
import com.tallevel.noticiasplay.detail.presentation.DetailViewModel
import com.tallevel.noticiasplay.detail.presentation.audio.DetailAudioPlayerState
import com.tallevel.noticiasplay.detail.ui.components.ShareArticleComponentState

@OptIn(ExperimentalMaterial3Api::class)
internal class ArticlesScreenShareBar(
    private val appbarState: TopAppBarState,
    private val detailAudioPlayerState: DetailAudioPlayerState,
    private val animatedBottomPadding: State<Dp>,
    private val screenState: State<DetailScreenState>,
    private val shareArticleComponentState: State<ShareArticleComponentState>,
    private val viewModel: DetailViewModel,
    private val context: Context
) {
    @Composable
    operator fun invoke() {
        // The share bar is shown only while the top app bar is not fully collapsed
        val isVisible = appbarState.collapsedFraction < 1f
        // All four conditions must hold, and the bar fades out as soon as any one of them turns
        // false. The trailing (this) passes the AnimatedVisibilityScope to the object that
        // ShareArticleVisibilityContent builds.
        AnimatedVisibility(
            modifier = Modifier.padding(bottom = animatedBottomPadding.value),
            visible = isVisible && !screenState.value.loading && shareArticleComponentState.value.visible && !detailAudioPlayerState.isListOpen,
            enter = fadeIn(),
            exit = fadeOut(),
            content = {
                ShareArticleVisibilityContent(
                    viewModel = viewModel,
                    context = context,
                    shareArticleComponentState = shareArticleComponentState
                )(this)
            }
        )

    }
}
