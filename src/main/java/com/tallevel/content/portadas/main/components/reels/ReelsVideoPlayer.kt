/*
 * Renders a vertical video reel: a control overlay and, unless hideVideo is set, a 9:16 player
 * surface with an optional poster image on top of it. The caller owns the playback state
 * (isPlaying, progress, loading, error and volume) and passes it in, so this function only reads
 * it and forwards user actions. Retry, mute, seek back and seek forward act directly on the given
 * Player, while play/pause, seeking and fullscreen go to the caller's callbacks. fitHeight sets
 * both the controls' fullscreen flag and how the surface is sized.
 */
package com.tallevel.content.portadas.main.components.reels

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.compose.PlayerSurface
import coil.compose.AsyncImage

@OptIn(UnstableApi::class)
@Composable
fun PlayerInternal(
    isPlaying: Boolean,
    onPlayClick: () -> Unit,
    durationMs: Long,
    onProgressChange: (Float) -> Unit,
    mediaIndex: Int,
    isLoading: Boolean,
    showProgress: Boolean,
    player: Player,
    progress: Float,
    fitHeight: Boolean,
    onFullscreenClick: () -> Unit,
    color: Color,
    hidePoster: Boolean,
    posterUrl: String?,
    hideVideo: Boolean,
    hasError: Boolean = false,
    volume: Float = 1f
) {
    Box(
        modifier = Modifier
    ) {
        // Whole seconds
        val totalDuration = (durationMs / 1000).toFloat()
        val isAtStartOfVideo = progress == 0f

        // Keyed on player so the lambda stays the same across recompositions and is rebuilt only
        // when a different Player is passed; prepare comes before play so a retry after an error
        // can start playback again.
        val onStartClick = remember(player) { {
            player.prepare()
            player.play()
        } }

        val onVolumeChange = remember(player) { {
            // Any non-zero volume mutes, and a muted player always comes back at 1f rather than
            // its earlier level.
            if (player.volume > 0f){
                player.volume = 0f
            }else{
                player.volume = 1f
            }
        } }

        val onPreviousChange = remember(player) { {
            player.seekBack()
        } }

        val onNextChange = remember(player) { {
            player.seekForward()
        } }


        // muted comes from the volume parameter, not player.volume, so the icon only changes when
        // the caller passes the new volume.
        NativePlayerControlsNoVelo(
            isPlaying = isPlaying,
            onPlayPauseClick = onPlayClick,
            color = color,
            duration = totalDuration.toInt(),
            progress = progress,
            onSeek = onProgressChange,
            position = mediaIndex,
            isLoading = isLoading,
            hasError = hasError,
            autoHide = !showProgress,
            retry = onStartClick,
            onVolumeClick = onVolumeChange,
            muted = volume == 0f,
            isFullscreen = fitHeight,
            onFullscreenClick = onFullscreenClick,
            replay = onPreviousChange,
            forward = onNextChange
        )


        if(!hideVideo) {
            Box(
                modifier = Modifier.fillMaxWidth()
            ) {
                val surfaceType = if (fitHeight) {
                    2
                } else {
                    1
                }

                PlayerSurface(
                    player = player,
                    modifier = Modifier
                        .then(
                            if (fitHeight) {
                                // With fitHeight, the surface fills the height, takes its width
                                // from the 9:16 ratio and is centered; otherwise it fills the
                                // space within a 9:16 ratio.
                                Modifier.fillMaxHeight().aspectRatio(9f/16f).align(Alignment.Center)
                            } else {
                                Modifier.fillMaxSize().aspectRatio(9f/16f)
                            }
                        ),
                    surfaceType = surfaceType
                )

                // Video Thumbnail. visible mientras el player no tiene imagen que sustituye el area de la imagen. dificil de detectar. esto mantiene el thumbnail visible, hasta que el video tenga imagen
                if (!hidePoster) {
                    // Declared after the surface so it draws over it, covering the video until the
                    // caller sets hidePoster.
                    AsyncImage(
                        model = posterUrl,
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxHeight()
                            .align(Alignment.Center),
                        contentScale = ContentScale.Fit
                    )
                }
            }
        }
    }
}
