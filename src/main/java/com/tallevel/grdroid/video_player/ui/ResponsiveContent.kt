/*
 * Lays out the video screen as a row: a column with the player, an optional description card and,
 * on small screens, a discover list, plus an animated discover side panel that only big screens
 * show. The playback mode in the state picks either the embedded YouTube player or the native
 * Media3 player, and both get the same size rule. The row applies the start, top and end insets,
 * while the bottom inset is passed down to whichever child ends the content. The showDiscover
 * state is read here, so changing its value recomposes the panel's visibility.
 */
package com.tallevel.grdroid.video_player.ui

import android.net.Uri
import android.webkit.WebView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.dp
import androidx.media3.common.Player
import com.tallevel.grdroid.media.Video
import com.tallevel.grdroid.video_player.presentation.VideoPlayerScreenState
import com.tallevel.grdroid.video_player.ui.components.DiscoverList
import com.tallevel.grdroid.video_player.ui.components.DiscoverPanel
import com.tallevel.grdroid.video_player.ui.components.VideoDescriptionCard
import com.tallevel.grdroid.video_player.ui.components.YouTubePlayerComponent
import com.tallevel.grdroid.video_player.ui.components.YouTubePlayerViewSaver
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.VPAIDMode

@Composable
internal fun ResponsiveContent(
    padding: PaddingValues,
    bigScreen: Boolean,
    state: VideoPlayerScreenState,
    sharedTransitionScope: SharedTransitionScope,
    onNativeError: () -> Unit,
    onFullscreenChange: () -> Unit,
    player: Player,
    animatedContentScope: AnimatedVisibilityScope,
    onClick: (Video) -> Unit,
    origin: String,
    adTagUrl: String,
    vpaidMode: VPAIDMode,
    onOpenLink: (Uri) -> Unit,
    onWebViewReady: (WebView) -> Unit,
    youTubePlayerViewSaver: YouTubePlayerViewSaver,
    onYoutubeError: () -> Unit,
    showDiscover: MutableState<Boolean>,
) {
    // Used to resolve the start and end insets, so that right-to-left layouts mirror them
    // correctly.
    val direction = LocalLayoutDirection.current

    // The bottom inset is left out on purpose, so scrolling content can draw beneath it and apply
    // it as its own padding.
    Row(
        modifier = Modifier.padding(
            start = padding.calculateStartPadding(direction),
            top = padding.calculateTopPadding(),
            end = padding.calculateEndPadding(direction),
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .run {
                    // On big screens the column shares the row width with the panel at 3.5 to 2.
                    // For example, 1100dp gives about 700dp to the player column and 400dp to the
                    // panel.
                    if (bigScreen) weight(3.5f) else this
                },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // Both branches size the player the same way. On big screens, weight(1f) fills the
            // height left after the description card. On small screens, the height comes from a
            // 16:9 ratio of the width, which leaves the rest of the height for the discover list.
            when (state.playMode) {
                VideoPlayerScreenState.PlayMode.Youtube -> {
                    with(sharedTransitionScope) {
                        // sharedBounds keyed "video" lets the shared transition scope animate this
                        // player's bounds to and from content that uses the same key, scaling the
                        // content with ScaleToBounds. The onError lambda drops the error value and
                        // only signals onYoutubeError.
                        YouTubePlayerComponent(
                            modifier = Modifier
                                .sharedBounds(
                                    rememberSharedContentState(key = "video"),
                                    animatedVisibilityScope = animatedContentScope,
                                    resizeMode = SharedTransitionScope.ResizeMode.ScaleToBounds()
                                )
                                .then(
                                    if (bigScreen) Modifier.weight(1f)
                                    else Modifier.aspectRatio(16f / 9f)
                                ),
                            youtubeId = state.video.providerIdVideo ?: "",
                            origin = origin,
                            enableCustomUi = true,
                            playerUrl = adTagUrl,
                            vpaidMode = vpaidMode,
                            onFullscreenChange = onFullscreenChange,
                            onOpenLink = onOpenLink,
                            onWebViewReady = onWebViewReady,
                            youTubePlayerViewSaver = youTubePlayerViewSaver,
                            tag = { state.video },
                            onError = { _ -> onYoutubeError() }
                        )
                    }
                }

                // The transition scopes are passed down, so NativePlayer applies its own
                // shared-element modifiers instead of receiving them here.
                VideoPlayerScreenState.PlayMode.Native -> {
                    NativePlayer(
                        state = state,
                        onNativeError = onNativeError,
                        onFullscreenChange = onFullscreenChange,
                        modifier = Modifier.then(
                            if (bigScreen) Modifier.weight(1f)
                            else Modifier.aspectRatio(16f / 9f)
                        ),
                        player = player,
                        sharedTransitionScope = sharedTransitionScope,
                        animatedContentScope = animatedContentScope
                    )
                }
            }

            val title = state.video.titulo
            val desc = state.video.resumen
            // The card is shown only when both the title and the summary are non-blank. If either
            // is null, empty or whitespace, it is skipped.
            if (!title.isNullOrBlank() && !desc.isNullOrBlank()) {
                VideoDescriptionCard(
                    title = title,
                    description = desc,
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(
                            if (bigScreen) Modifier.padding(
                                top = 4.dp,
                                bottom = 4.dp + padding.calculateBottomPadding()
                            )
                            else Modifier.padding(vertical = 4.dp)
                        ),
                )
            }
            // On small screens the list takes all the height below the player and card. It ignores
            // showDiscover and hides only when noDiscover is set. The bottom inset becomes content
            // padding, so the last item stays above system bars.
            if (!bigScreen && !state.noDiscover) {
                DiscoverList(
                    modifier = Modifier.weight(1f),
                    state = state,
                    onClick = onClick,
                    contentPadding = PaddingValues(
                        bottom = padding.calculateBottomPadding()
                    )
                )
            }
        }
        // The panel needs all three conditions: a big screen, showDiscover being true, and
        // noDiscover being false. Toggling showDiscover animates it in or out.
        AnimatedVisibility(
            visible = bigScreen && showDiscover.value && !state.noDiscover,
            modifier = Modifier
                .fillMaxHeight()
                .weight(2f),

            ) {
            // Receives the full padding, including the bottom inset that the row leaves out.
            DiscoverPanel(state = state, onClick = onClick, padding = padding)
        }
    }
}
