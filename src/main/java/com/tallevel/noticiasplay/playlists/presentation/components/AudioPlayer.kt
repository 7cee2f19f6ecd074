/*
 * Draws a playback control card for an audio queue: a scrolling title, elapsed and total time
 * around a seek slider, a speed label, previous, play/pause and next buttons, and either a list
 * button or the queue position. AudioPlayer keeps only a local slider position and a dragging
 * flag. All other state arrives as parameters and every action leaves through callbacks, so the
 * controls move only when the caller passes back new values. Times are whole seconds, turned into
 * "m:ss" text by getDurationFormatted and formatDuration. MarqueeText renders the upper-cased
 * title, and the preview shows the detail layout with fixed values.
 */
package com.tallevel.noticiasplay.playlists.presentation.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R
import java.util.Locale
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Draws the player from its parameters alone. duration and progress are read as seconds, both by
 * the time labels and by the slider range 0..duration, so onSeekTo gets a position in seconds as a
 * Float. windowSizeClass (wide window or not) and isPlayerExpanded are separate inputs, and both
 * affect the layout.
 */
@Composable
fun AudioPlayer(
    modifier: Modifier = Modifier,
    windowSizeClass: WindowWidthSizeClass,
    isPlayerExpanded: Boolean,
    isPlaying: Boolean,
    isPreviousEnabled: Boolean,
    isNextEnabled: Boolean,
    isPlayEnabled: Boolean = true,
    title: String,
    duration: Int,
    progress: Int,
    playbackSpeed: Float,
    queuePosition: Int,
    queueLength: Int,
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
    isInDetail: Boolean = false
) {
    // The remember call has no key, so progress is read here only on first composition. Later
    // changes reach the slider only through the LaunchedEffect below.
    val sliderPosition = remember { mutableFloatStateOf(progress.toFloat()) }
    // The slider sets this on its first value change and clears it once onSeekTo has run. While it
    // is true, playback ticks do not pull the thumb away from the user's finger.
    val isUserSeeking = remember { mutableStateOf(false) }
    // The Slider and the custom thumb share this source, so the thumb sees the same press and drag
    // interactions as the slider.
    val interactionSource = remember { MutableInteractionSource() }
    // This is true for a wide window, not for an expanded player. It picks the card's shape,
    // elevation and border, and it places the card in the row.
    val isExpanded = windowSizeClass == WindowWidthSizeClass.Expanded

    // Keep the slider in sync with the playback progress
    LaunchedEffect(progress) {
        // This runs again for every new progress value, so the thumb follows playback unless the
        // user is dragging it. onSeekTo receives whatever value the slider holds when the drag
        // finishes.
        if (!isUserSeeking.value) {
            // The effect runs only when progress changes. After a drag, the thumb stays where it
            // was released until a different progress value arrives.
            sliderPosition.floatValue = progress.toFloat()
        }
    }

    Row {
        // In a wide window with the player collapsed, this spacer (weight 4) and the card (weight
        // 6) split the row 40/60, so the card fills the right 60%. Without the spacer, the card
        // alone takes the whole row.
        if (!isPlayerExpanded && isExpanded) {
            Spacer(modifier = Modifier.weight(4f))
        }
        // The weight is added to the caller's modifier. A narrow window gets top-rounded corners
        // and 12dp elevation. A wide window gets square corners, no elevation and a 0.4dp outline.
        Card(
            modifier = modifier.weight(6f),
            shape = if (!isExpanded) RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp) else RoundedCornerShape(0.dp),
            colors = CardDefaults.cardColors(
                containerColor = containerColor ?: MaterialTheme.colorScheme.tertiary,
                contentColor = contentColor ?: MaterialTheme.colorScheme.secondary
            ),
            elevation = if (!isExpanded) CardDefaults.cardElevation(defaultElevation = 12.dp) else CardDefaults.cardElevation(defaultElevation = 0.dp),
            border = if (isExpanded) BorderStroke(0.4.dp, MaterialTheme.colorScheme.secondary) else BorderStroke(0.dp, Color.Transparent)
        ) {
            // The background uses the same fallback as the card, so both show one colour.
            // navigationBarsPadding keeps the controls above the system navigation bar.
            Column(
                modifier = Modifier
                    .background(containerColor ?: MaterialTheme.colorScheme.tertiary)
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = 8.dp)
                    .navigationBarsPadding(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With the close button present, the weights 8 and 1 give the title 8/9 of the
                    // row. Otherwise the title gets the whole row.
                    MarqueeText(
                        text = title,
                        modifier = Modifier
                            .offset(y = 10.dp)
                            .weight(8f),
                        color = contentColor
                    )
                    if (isInDetail) {
                        IconButton(
                            onClick = onClosePlayer,
                            modifier = Modifier
                                .width(56.dp)
                                .weight(1f)
                                .offset(x = 10.dp, y = (-10).dp)
                        ) {
                            closeIcon(iconColor = contentColor)
                        }
                    }
                }
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The label shows progress, not sliderPosition, so during a drag it keeps
                    // showing the playback time rather than the drag target.
                    Text(
                        text = getDurationFormatted(progress),
                        modifier = Modifier.padding(end = 8.dp),
                        color = Color.Gray,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // onValueChange sets the dragging flag before it moves the thumb.
                    // onValueChangeFinished calls onSeekTo before clearing the flag, so the next
                    // progress value after the seek is applied again.
                    Slider(
                        value = sliderPosition.floatValue,
                        onValueChange = {
                            isUserSeeking.value = true
                            sliderPosition.floatValue = it
                        },
                        modifier = Modifier.weight(1f),
                        onValueChangeFinished = {
                            onSeekTo(sliderPosition.floatValue)
                            isUserSeeking.value = false
                        },
                        colors = SliderDefaults.colors(
                            thumbColor = colorResource(R.color.playlist_blue),
                            activeTrackColor = colorResource(R.color.playlist_blue),
                            inactiveTickColor = Color.Gray
                        ),
                        interactionSource = interactionSource,
                        thumb = { sliderThumb(interactionSource, it) },
                        valueRange = 0f..duration.toFloat(),
                    )
                    Text(
                        text = getDurationFormatted(duration),
                        modifier = Modifier.padding(start = 8.dp),
                        color = Color.Gray,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .offset(y = (-10).dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // playbackSpeed is shown as Kotlin prints the Float, so 1.0f reads "1.0 x" and
                    // 1.5f reads "1.5 x". The whole 56dp row is the tap target for the speed
                    // callback.
                    Row(
                        modifier = Modifier.width(56.dp).clickable(onClick = onChangePlaybackSpeed),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            "$playbackSpeed x",
                            color = contentColor ?: MaterialTheme.colorScheme.secondary,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Start,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    // This spacer and its twin after the next button share the free width equally.
                    // That keeps the three transport buttons centred between the fixed 56dp slots
                    // on each side.
                    Spacer(modifier = Modifier.weight(1f))
                    IconButton(
                        onClick = onPlayPrevious,
                        modifier = Modifier.padding(horizontal = 8.dp),
                        enabled = isPreviousEnabled
                    ) {
                        previousIcon()
                    }
                    // The button calls onResume while paused and onPause while playing. The icon
                    // follows the same isPlaying flag.
                    IconButton(
                        onClick = if (!isPlaying) onResume else onPause,
                        modifier = Modifier.padding(horizontal = 36.dp),
                        enabled = isPlayEnabled
                    ) {
                        playPauseIcon(isPlaying)
                    }
                    IconButton(
                        onClick = onPlayNext,
                        modifier = Modifier.padding(horizontal = 8.dp),
                        enabled = isNextEnabled
                    ) {
                        nextIcon()
                    }
                    Spacer(modifier = Modifier.weight(1f))
                    // In the detail layout the right slot is a list button. Otherwise it shows the
                    // queue position as given, e.g. queuePosition 2 and queueLength 10 give "2 de
                    // 10".
                    if (isInDetail) {
                        IconButton(
                            onClick = onOpenList,
                            modifier = Modifier.width(56.dp)
                        ) {
                            listIcon(iconColor = contentColor)
                        }
                    } else {
                        Text(
                            "$queuePosition de $queueLength",
                            modifier = Modifier.width(56.dp),
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.End,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
        }
    }
}

/**
 * Upper-casing with Locale.ROOT gives the same letters whatever the device language is. maxLines =
 * 1 keeps the title on one line, so basicMarquee scrolls it at 40dp per second when it is wider
 * than its space instead of wrapping it.
 */
@Composable
fun MarqueeText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color? = null
) {
    val upperText = text.uppercase(Locale.ROOT)
    Text(
        text = upperText,
        modifier = modifier
            .padding(bottom = 8.dp)
            .padding(horizontal = 8.dp)
            .basicMarquee(velocity = 40.dp),
        color = color ?: MaterialTheme.colorScheme.secondary,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
        style = MaterialTheme.typography.bodyLarge
    )
}

/**
 * Reads the Int as seconds. For example, 212 becomes 3 minutes and 32 seconds, shown as "3:32".
 */
fun getDurationFormatted(duration: Int): String = formatDuration(duration.toDuration(DurationUnit.SECONDS))

fun formatDuration(duration: Duration): String {
    // Minutes are not wrapped into hours, so 3725 seconds gives 62 minutes and the label reads
    // "62:05".
    val minutes = duration.inWholeMinutes
    val seconds = (duration.inWholeSeconds % 60)
    // Locale.ROOT keeps the digit format the same on every device. %02d pads the seconds, so 65
    // seconds prints "1:05".
    return String.format(Locale.ROOT, "%d:%02d", minutes, seconds)
}

@Preview
@Composable
fun AudioPlayerPreview() {
    // The narrow window with isInDetail set shows the close and list buttons. progress 84 of
    // duration 212 prints "1:24" and "3:32" and puts the thumb at about 40% of the track.
    AudioPlayer(
        windowSizeClass = WindowWidthSizeClass.Compact,
        isPlayerExpanded = true,
        isPlaying = true,
        isPreviousEnabled = true,
        isNextEnabled = true,
        title = "Esto es una prueba. Esto es una prueba",
        duration = 212,
        progress = 84,
        playbackSpeed = 1.0f,
        queuePosition = 2,
        queueLength = 10,
        onPause = {},
        onResume = {},
        onPlayNext = {},
        onPlayPrevious = {},
        onSeekTo = {},
        onChangePlaybackSpeed = {},
        onOpenList = {},
        onClosePlayer = {},
        containerColor = Color.Gray,
        contentColor = Color.White,
        isInDetail = true
    )
}
