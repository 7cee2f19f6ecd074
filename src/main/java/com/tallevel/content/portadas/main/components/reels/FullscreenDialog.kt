/*
 * Shows a list of reels as a full-screen vertical pager in which only the page currently in view
 * holds the shared Player, and every other page shows its reel's thumbnail. The caller owns the
 * playback state (playing, progress, buffering, ended, error, loaded) and passes it in. Play, seek
 * and volume go straight to the player. Page changes and fullscreen toggles go back to the caller
 * through callbacks.
 */
package com.tallevel.content.portadas.main.components.reels

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.media3.common.C
import androidx.media3.common.Player
import coil.compose.AsyncImage
import com.tallevel.content.domain.models.Reels

@Composable
fun FullscreenDialog(
    reels: Reels,
    player: Player,
    colors: HubSliderReelsColors,
    playerIsPlaying: Boolean = false,
    playerProgress: Long = 0L,
    playerBuffering: Boolean = false,
    playerEnded: Boolean = false,
    volume: Float = 1f,
    isFullscreen: Boolean = false,
    playerError: Boolean = false,
    pageIndex: Int,
    onIsFullscreenChang: (Boolean) -> Unit,
    onPageIndexChange: (Int) -> Unit,
    playerLoaded: Boolean = false,
) {
    // pageIndex is only read as the starting page when the state is first remembered, so later
    // changes to pageIndex do not move the pager.
    val pagerState = rememberPagerState(
        initialPage = pageIndex,
        pageCount = { reels.items.size }
    )

    // Runs again each time the settled page changes, and also on the first composition, so the
    // caller is told the starting index as well.
    LaunchedEffect(pagerState.currentPage) {
        onPageIndexChange(pagerState.currentPage)
    }

    VerticalPager(state = pagerState) { page ->
        val reel = reels.items.getOrNull(page)

        // Only the current page builds PlayerInternal, so the single Player is never attached to
        // two pages at once.
        if (page == pagerState.currentPage) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black)
            ) {
                // Duration in whole seconds, 0 while the player doesn't know it yet
                val duration = if (player.duration != C.TIME_UNSET) {
                    (player.duration / 1000).toInt()
                } else {
                    0
                }

                // A null playerColor falls back to Color.Unspecified.
                val playerColor = colors.playerColor?.let { Color(it) } ?: Color.Unspecified

                // Progress is passed in seconds and seeks are sent back in whole seconds times
                // 1000, so a position of 12_345 ms shows as 12.345 and a drag to 12.9 seeks to
                // 12_000 ms; durationMs is likewise cut to whole seconds.
                PlayerInternal(
                    isPlaying = playerIsPlaying,
                    onPlayClick = {
                        if (playerEnded) {
                            // After the clip has ended, this rewinds to the start so that pressing
                            // play restarts the reel instead of staying at the end.
                            player.seekTo(0)
                        }
                        player.playWhenReady = !player.isPlaying
                    },
                    progress = playerProgress / 1000f,
                    onProgressChange = { player.seekTo((it.toInt()) * 1000L) },
                    durationMs = duration * 1000L,
                    mediaIndex = page,
                    isLoading = playerBuffering,
                    hasError = playerError,
                    player = player,
                    volume = volume,
                    fitHeight = isFullscreen,
                    onFullscreenClick = { onIsFullscreenChang(!isFullscreen) },
                    color = playerColor,
                    hidePoster = playerLoaded,
                    posterUrl = reel?.thumbnail,
                    hideVideo = false,
                    showProgress = false,
                )


            }
        } else {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black)
            ) {
                // A reel with no thumbnail, or a page past the end of the list where getOrNull
                // returns null, shows only the black box.
                if (reel?.thumbnail != null) {
                    AsyncImage(
                        model = reel.thumbnail,
                        contentDescription = reel.caption,
                        modifier = Modifier
                            .fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )
                }
            }
        }
    }
}
