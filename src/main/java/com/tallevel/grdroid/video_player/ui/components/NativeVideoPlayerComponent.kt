/*
 * Shows a Media3 player as a video surface beneath a custom control overlay, with a black cover
 * over the surface when the presentation state asks for it. A coroutine reads the player's
 * position every 300 ms until playback ends. Remembered callbacks turn taps and slider moves into
 * seek, play and pause calls on the same player. Position and duration reach the controls in whole
 * seconds.
 */
package com.tallevel.grdroid.video_player.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.zIndex
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.compose.PlayerSurface
import androidx.media3.ui.compose.modifiers.resizeWithContentScale
import androidx.media3.ui.compose.state.rememberPresentationState
import kotlinx.coroutines.delay

@OptIn(UnstableApi::class)
@Composable
fun NativeVideoPlayerComponent(
    modifier: Modifier = Modifier,
    player: Player,
    showControls: Boolean,
    showTimeline: Boolean,
    showFullscreenButton: Boolean,
    onFullscreen: () -> Unit,
    ended: Boolean,
    controlsInsets: WindowInsets,
) {
    val presentationState = rememberPresentationState(player)
    var currentPosition by remember { mutableLongStateOf(0L) }

    // Poll the playback position while the video has not ended
    LaunchedEffect(ended) {
        // The loop reads the captured ended value, so it stops only when ended changes and the
        // effect restarts. While ended is true no polling runs and the last sampled position is
        // kept.
        while (!ended) {
            delay(300)
            currentPosition = player.currentPosition
        }
    }
    val onSeekBack = remember(player) { { player.seekBack() } }
    val onSeekForward = remember(player) { { player.seekForward() } }
    // Keyed on ended so the lambda sees the current value; once playback has ended, play first
    // seeks to the default position, so it restarts instead of staying at the end.
    val onPlayPause = remember(player, ended) {
        {
            if (player.isPlaying) player.pause() else {
                if (ended) player.seekToDefaultPosition()
                player.play()
            }
        }
    }
    // The slider value is in seconds and is truncated before scaling, so 12.7 becomes 12000 ms.
    val onSeek = remember(player) { { it: Float -> player.seekTo(it.toInt() * 1000L) } }

    // Integer division drops the sub-second part first, so 12345 ms gives 12.0.
    val positionSec = (currentPosition / 1000).toFloat()
    // An unknown duration (C.TIME_UNSET) is passed on as 0 seconds.
    val durationSec = if (player.duration != C.TIME_UNSET) (player.duration / 1000).toInt() else 0

    Box(modifier = modifier) {
        // The black box fills the parent and sits above the surface while the presentation state
        // says the surface should stay hidden.
        if (presentationState.coverSurface) {
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(Color.Black)
            )
        }
        NativePlayerControls(
            modifier = Modifier
                .windowInsetsPadding(controlsInsets)
                .fillMaxSize(),
            isPlaying = showControls,
            onDoubleTapLeft = onSeekBack,
            onDoubleTapRight = onSeekForward,
            onPlayPauseTap = onPlayPause,
            progress = positionSec,
            onProgressChange = onSeek,
            onFullscreen = onFullscreen,
            isFullscreen = showFullscreenButton,
            duration = durationSec,
            buffering = showTimeline
        )
        // Though it comes last, the surface lies under the black cover and the controls
        Box(
            modifier = Modifier.zIndex(-1f)
        ) {
            PlayerSurface(
                player = player,
                modifier = Modifier.resizeWithContentScale(
                    contentScale = ContentScale.Fit,
                    sourceSizeDp = presentationState.videoSizeDp,
                )
            )
        }
    }
}
