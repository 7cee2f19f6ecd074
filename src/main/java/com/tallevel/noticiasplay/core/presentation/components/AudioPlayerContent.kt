/*
 * Renders the audio player body from values its caller holds and reports every action back through
 * callbacks instead of changing playback itself. The only local state is the slider position
 * during a drag. The slider shows dragPosition, which follows sliderPosition from the caller until
 * a drag starts, and onSeekTo receives a seek only once the drag ends. The time labels and control
 * buttons only read their parameters and forward clicks.
 */
package com.tallevel.noticiasplay.core.presentation.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderColors
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass

/**
 * Inside of the audio player card: the title, the seek bar with elapsed and total time, and the
 * controls (previous, play/pause, next, speed, list, close) that the flags turn on.
 */
@Composable
internal fun AudioPlayerContent(
    containerColor: Color?,
    title: String,
    contentColor: Color?,
    isMuted: Boolean,
    onClosePlayer: () -> Unit,
    progress: Int,
    durationSeconds: Int,
    onSeekTo: (Float) -> Unit,
    sliderColors: SliderColors,
    sliderPosition: Float,
    interactionSource: MutableInteractionSource,
    onChangePlaybackSpeed: () -> Unit,
    onPlayPrevious: () -> Unit,
    isPlaying: Boolean,
    showSeekBar: Boolean,
    onPause: () -> Unit,
    onResume: () -> Unit,
    showClose: Boolean,
    onPlayNext: () -> Unit,
    showSpeed: Boolean,
    onOpenList: () -> Unit,
    showPlaylist: Boolean,
    trackId: Int?,
    episodeId: Int?,
    playbackSpeed: Float
) {
    // The position being dragged; it follows the player's position except while the user drags it.
    var isUserSeeking by remember { mutableStateOf(false) }
    // This is the initial value only; remember keeps it across recompositions, so later
    // sliderPosition changes arrive through the effect below.
    var dragPosition by remember { mutableFloatStateOf(sliderPosition) }
    // The effect restarts whenever sliderPosition changes and copies it in unless a drag is under
    // way, so the player's updates don't pull the thumb from under the finger; after the drag, the
    // next new position takes over again.
    LaunchedEffect(sliderPosition) { if (!isUserSeeking) dragPosition = sliderPosition }

    Column(modifier = Modifier.padding(top = 8.dp)) {
        MarqueeText(text = title, color = contentColor)

        if (showSeekBar) {
            // The range is in seconds from 0 to the duration, with a floor of 1 so a zero duration
            // still gives a usable range: durationSeconds = 0 yields 0f..1f. onValueChange marks
            // the drag and moves the thumb locally; onValueChangeFinished sends the final value
            // once and then clears the flag.
            Slider(
                value = dragPosition,
                onValueChange = { isUserSeeking = true; dragPosition = it },
                onValueChangeFinished = { onSeekTo(dragPosition); isUserSeeking = false },
                valueRange = 0f..durationSeconds.coerceAtLeast(1).toFloat(),
                colors = sliderColors,
                interactionSource = interactionSource,
                thumb = { SliderThumb(interactionSource, sliderColors)(it) },
                track = { SliderTrack(sliderColors)(it) },
                modifier = Modifier.padding(horizontal = 8.dp)
            )
            // Elapsed time sits on the left and total time on the right; both fall back to the
            // theme's secondary color when contentColor is null.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // This shows progress, the caller's elapsed seconds, not the dragged position, so
                // the label stays put while the thumb moves.
                Text(
                    text = getDurationFormatted(progress),
                    color = contentColor ?: MaterialTheme.colorScheme.secondary,
                    style = MaterialTheme.typography.labelSmall
                )
                Text(
                    text = getDurationFormatted(durationSeconds),
                    color = contentColor ?: MaterialTheme.colorScheme.secondary,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }

        // Speed, playlist and close appear only with their flags, while previous, play/pause and
        // next are always present.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (showSpeed) {
                // The result of SpeedText is invoked with the button's RowScope as its receiver.
                TextButton(onClick = onChangePlaybackSpeed, content = { SpeedText(playbackSpeed, contentColor)(this) })
            }
            IconButton(onClick = onPlayPrevious, content = { SkipPreviousIcon(false)() })
            // While playing, this button calls onPause, otherwise onResume; the callback is picked
            // at composition, so a change in isPlaying recomposes it with the other one.
            IconButton(onClick = if (isPlaying) onPause else onResume, content = { PlayPauseIcon(isPlaying)() })
            IconButton(onClick = onPlayNext, content = { SkipNextIcon(false)() })
            if (showPlaylist) {
                IconButton(onClick = onOpenList, content = { PlaylistIcon(contentColor)() })
            }
            if (showClose) {
                IconButton(onClick = onClosePlayer, content = { CloseIcon(contentColor)() })
            }
        }
    }
}

/** The player as it looks while a note plays, for the preview. */
@Composable
internal fun AudioPlayerPreviewContent() {
    // Sample state: 42 of 180 seconds elapsed at normal speed, with every callback empty.
    AudioPlayer(
        windowSizeClass = WindowWidthSizeClass.Compact,
        isPlaying = true,
        showSeekBar = true,
        showSpeed = true,
        title = "Nota de ejemplo",
        durationSeconds = 180,
        progress = 42,
        playbackSpeed = 1f,
        onPause = {},
        onResume = {},
        onPlayNext = {},
        onPlayPrevious = {},
        onSeekTo = {},
        onChangePlaybackSpeed = {},
        onOpenList = {},
        onClosePlayer = {}
    )
}
