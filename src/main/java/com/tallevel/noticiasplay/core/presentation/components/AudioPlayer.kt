/*
 * Draws a bottom audio player card whose styling depends on the window width class. Compact and
 * Medium widths get a raised card with rounded top corners. Expanded width gets a flat card with a
 * thin border, which can be pushed right by a spacer. AudioPlayer keeps a slider position in sync
 * with the incoming progress, builds the slider and card styling, and passes every value and
 * callback on to AudioPlayerContent. MarqueeText scrolls a one-line uppercase title, and the
 * duration helpers turn whole seconds into an m:ss string.
 */
package com.tallevel.noticiasplay.core.presentation.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.common.NoticiasTheme

import java.util.Locale

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

@Composable
fun AudioPlayer(
    modifier: Modifier = Modifier,
    windowSizeClass: WindowWidthSizeClass = WindowWidthSizeClass.Compact,
    isLast: Boolean = true,
    isPlaying: Boolean,
    showSeekBar: Boolean,
    showSpeed: Boolean,
    showClose: Boolean = true,
    title: String,
    durationSeconds: Int,
    progress: Int,
    playbackSpeed: Float,
    trackId: Int? = null,
    episodeId: Int? = null,
    onPause: () -> Unit,
    onResume: () -> Unit,
    onPlayNext: () -> Unit,
    onPlayPrevious: () -> Unit,
    onSeekTo: (Float) -> Unit,
    onChangePlaybackSpeed: () -> Unit,
    onOpenList: () -> Unit,
    onClosePlayer: () -> Unit,
    containerColor: Color? = null,
    contentColor: Color? = null,
    isMuted: Boolean = false,
    showPlaylist: Boolean = false
) {

    // remember has no key, so this value is only seeded from progress on the first composition;
    // the LaunchedEffect below keeps it in step afterwards.
    var sliderPosition by remember { mutableFloatStateOf(progress.toFloat()) }
    val interactionSource = remember { MutableInteractionSource() }
    // The result is true only for Expanded; the two inequality checks add nothing beyond the
    // equality test.
    val isWideScreen = windowSizeClass != WindowWidthSizeClass.Compact &&
            windowSizeClass != WindowWidthSizeClass.Medium &&
            windowSizeClass == WindowWidthSizeClass.Expanded

    val sliderColors = SliderDefaults.colors(
        thumbColor = colorResource(R.color.audio_player_content),
        activeTrackColor = colorResource(R.color.playlist_blue),
        activeTickColor = Color.Transparent,
        inactiveTrackColor = Color.Gray,
        inactiveTickColor = Color.Transparent,
    )

    // Runs on entry and again each time progress changes, overwriting sliderPosition with the new
    // progress.
    LaunchedEffect(progress) {
        sliderPosition = progress.toFloat()
    }

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // With weights 4 and 6, the card takes 60% of the row width. When the player is last, or
        // the window is not Expanded, the card is the only weighted child and fills the row.
        if (!isLast && isWideScreen) {
            Spacer(modifier = Modifier.weight(4f))
        }

        // A wide screen replaces the 12dp shadow with the 0.4dp border chosen below, so the card
        // is set apart by an outline instead of elevation.
        val cardElevation = if (!isWideScreen) {
            CardDefaults.cardElevation(
                defaultElevation = 12.dp
            )
        } else {
            CardDefaults.cardElevation(
                defaultElevation = 0.dp
            )
        }

        // A null color falls back to the theme. The original nullable containerColor and
        // contentColor are still passed to AudioPlayerContent unchanged.
        val cardContainerColor = containerColor ?: MaterialTheme.colorScheme.tertiary
        val cardContentColor = contentColor ?: MaterialTheme.colorScheme.secondary

        val cardColors = CardDefaults.cardColors(
            containerColor = cardContainerColor,
            contentColor = cardContentColor
        )

        // Only the top corners are rounded, so the card's bottom edge stays square.
        val cardShape = if (!isWideScreen) {
            RoundedCornerShape(
                topStart = 12.dp,
                topEnd = 12.dp
            )
        } else {
            RoundedCornerShape(
                0.dp
            )
        }

        val stroke = if (isWideScreen) {
            BorderStroke(
                .4.dp,
                MaterialTheme.colorScheme.secondary
            )
        } else {
            BorderStroke(
                0.dp,
                Color.Transparent
            )
        }

        // The weight is chained onto the caller's modifier, so any size constraints the caller
        // supplies act together with the row weight.
        Card(
            modifier = modifier
                .weight(6f),
            shape = cardShape,
            colors = cardColors,
            elevation = cardElevation,
            border = stroke
        ) {

            AudioPlayerContent(
                containerColor = containerColor,
                title = title,
                contentColor = contentColor,
                isMuted = isMuted,
                onClosePlayer = onClosePlayer,
                progress = progress,
                durationSeconds = durationSeconds,
                onSeekTo = onSeekTo,
                sliderColors = sliderColors,
                sliderPosition = sliderPosition,
                interactionSource = interactionSource,
                onChangePlaybackSpeed = onChangePlaybackSpeed,
                onPlayPrevious = onPlayPrevious,
                isPlaying = isPlaying,
                showSeekBar = showSeekBar,
                onPause = onPause,
                onResume = onResume,
                showClose = showClose,
                onPlayNext = onPlayNext,
                showSpeed = showSpeed,
                onOpenList = onOpenList,
                showPlaylist = showPlaylist,
                trackId = trackId,
                episodeId = episodeId,
                playbackSpeed = playbackSpeed
            )
        }
    }
}

@Composable
fun MarqueeText(text: String, modifier: Modifier = Modifier, color: Color? = null) {
    // Kotlin's uppercase() uses the invariant locale, so the result does not depend on the device
    // language.
    val content = text.uppercase()
    // maxLines = 1 keeps the title on a single line, and basicMarquee scrolls it sideways at 40dp
    // per second when it does not fit.
    Text(
        text = content,
        modifier = modifier
            .padding(bottom = 8.dp)
            .padding(horizontal = 8.dp)
            .basicMarquee(velocity = 40.dp),
        color = color ?: MaterialTheme.colorScheme.secondary,
        style = MaterialTheme.typography.bodyLarge,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
    )
}

fun getDurationFormatted(duration: Int): String = formatDuration(duration.seconds)

/**
 * Minutes are not wrapped into hours. For example, 3725 seconds gives inWholeMinutes 62 and 3725 %
 * 60 = 5, so the result is "62:05".
 */
fun formatDuration(duration: Duration): String {
    val minutes = duration.inWholeMinutes
    val seconds = duration.inWholeSeconds % 60
    // Locale.ROOT keeps ASCII digits in every locale, and %02d pads single-digit seconds, so 65
    // seconds becomes "1:05".
    return String.format(Locale.ROOT, "%d:%02d", minutes, seconds)
}

@Preview(showSystemUi = true)
@Composable
fun AudioPlayerPreview() {
    // The theme wrapper lets the MaterialTheme color lookups in the player resolve during the
    // preview.
    NoticiasTheme {
        AudioPlayerPreviewContent()
    }
}
