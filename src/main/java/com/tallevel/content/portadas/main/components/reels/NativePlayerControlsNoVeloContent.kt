/*
 * Draws the overlay controls for a video player in Compose. The centre shows a spinner while
 * buffering, an error icon with a retry button, or replay, play/pause and forward buttons. Volume
 * and fullscreen buttons sit in a top row when fullscreen and in the top corners otherwise, and a
 * bottom bar holds the elapsed time, a seek slider and the total duration. Slider drags write only
 * to the shared internalProgress and userIsInteracting states. When a drag ends, the seek goes out
 * through onProgressChange and a new hide timer replaces the one stored in the caller-shared
 * hideOverlayJob holder.
 */
package com.tallevel.content.portadas.main.components.reels

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.tallevel.grdroid.utilerias.formatTimeInSeconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * The Boolean, Float and Int parameters are fixed values for this instance. The MutableFloatState,
 * the MutableState objects and the Ref.ObjectRef holder belong to the caller, so writes made here
 * are visible to it and to later instances that receive the same objects.
 */
internal class NativePlayerControlsNoVeloContent(
    private val buffering: Boolean,
    private val color: Color,
    private val error: Boolean,
    private val isFullscreen: Boolean,

    private val onFullscreenClick: () -> Unit,
    private val onVolumeClick: () -> Unit,
    private val retry: () -> Unit,
    private val replay: () -> Unit,
    private val onPlayPauseTap: () -> Unit,
    private val forward: () -> Unit,

    private val isPlaying: Boolean,
    private val muted: Boolean,
    private val progress: Float,
    private val duration: Int,

    private val interactionSource: MutableInteractionSource,
    private val internalProgress: MutableFloatState,
    private val userIsInteracting: MutableState<Boolean>,
    private val onProgressChange: (Float) -> Unit,

    private val hideOverlayJob: Ref.ObjectRef<Job?>,
    private val coroutineScope: CoroutineScope,
    private val showOverlay: MutableState<Boolean>,

){

    /**
     * Must be called from inside an AnimatedVisibilityScope because it is declared as an extension
     * on that scope; it builds one full-size Box that the controls below are aligned within.
     */
    @Composable
    fun AnimatedVisibilityScope.Content() {
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            
            // Buffering is checked first, so when buffering and error are both true only the
            // spinner appears and the retry button is hidden.
            if (buffering) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = color)
            } else if (error) {
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(imageVector = Icons.Default.ErrorOutline, tint = color, contentDescription = "Error de video")
                    // Pressing retry only calls the caller's retry callback; the error flag is
                    // cleared only when the caller supplies a new instance with error false.
                    SemiOpaqueButton(
                        onClick = { retry() },
                        content = { Text("Reintentar") },
                        tintColor = color,
                    )
                }
            } else {
                // widthIn with equal min and max fixes the row at 300dp, and fillMaxWidth cannot
                // widen it past that. After 16dp of padding on each side, SpaceBetween spreads the
                // three buttons across 268dp, with play/pause in the middle.
                Row(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .widthIn(min = 300.dp, max = 300.dp)
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween

                ) {
                    SemiOpaqueIconButton(
                        onClick = { replay() },
                        icon = replayIcon(color),
                        tintColor = color,
                        modifier = Modifier.size(42.dp)
                    )
                    // The 58dp button is larger than its 42dp neighbours, and its icon switches on
                    // isPlaying.
                    SemiOpaqueIconButton(
                        onClick = { onPlayPauseTap() },
                        icon = playPauseIcon(isPlaying, color),
                        tintColor = color,
                        modifier = Modifier.size(58.dp)
                    )
                    SemiOpaqueIconButton(
                        onClick = { forward() },
                        icon = forwardIcon(color),
                        tintColor = color,
                        modifier = Modifier.size(42.dp)
                    )
                }
            }

            // In fullscreen both buttons share a row pushed below the status bar, with volume at
            // the start and fullscreen at the end.
            if (isFullscreen) {
                Row(
                    modifier = Modifier.fillMaxWidth().statusBarsPadding(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    
                    SemiOpaqueIconButton(
                        onClick = onVolumeClick,
                        modifier = Modifier.padding(8.dp),
                        tintColor = color,
                        icon = volumeIcon( muted)
                    )
                    
                    // fullscreenIcon always receives true here, because this branch runs only when
                    // isFullscreen is set.
                    SemiOpaqueIconButton(
                        onClick = onFullscreenClick,
                        modifier = Modifier.padding(8.dp),
                        tintColor = color,
                        icon = fullscreenIcon(isFullscreen)
                    )
                }
            }
            
            // Outside fullscreen, the buttons are aligned to the Box corners with 16dp padding,
            // and no status bar inset is added.
            if (!isFullscreen) {
                SemiOpaqueIconButton(
                    onClick = onFullscreenClick,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(16.dp),
                    tintColor = color,
                    icon = topEndFullscreenIcon( isFullscreen)
                )
                
                SemiOpaqueIconButton(
                    onClick = onVolumeClick,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(16.dp),
                    tintColor = color,
                    icon = topStartVolumeIcon(muted)
                )
                
            }

            // Navigation bar padding is added only in fullscreen, so the bar clears the system
            // navigation there.
            Column(
                modifier = Modifier.align(Alignment.BottomCenter)
                    .then(if (isFullscreen) Modifier.navigationBarsPadding() else Modifier),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
               
                Row(
                    modifier = Modifier
                        .padding(8.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(30.dp))
                        .background(Color.Black.copy(alpha = .5f)),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    
                    // The elapsed label reads progress and not internalProgress, so it does not
                    // follow the thumb during a drag. toInt truncates, so a progress of 12.9 shows
                    // as 12 seconds.
                    Text(
                        text = progress.toInt().formatTimeInSeconds(true),
                        color = color,
                        style = MaterialTheme.typography.labelSmall,
                        modifier = Modifier.padding(horizontal = 4.dp)
                    )
                    
                    
                    // The slider position comes from internalProgress, which the caller owns. The
                    // progress parameter only feeds the elapsed label.
                    val sliderValue = internalProgress.floatValue
                    // remember has no keys, so this lambda is created once and keeps writing to
                    // the state objects from the first composition. The caller must therefore keep
                    // passing the same state objects.
                    val onValueChange = remember {
                        { newProgress: Float ->
                            userIsInteracting.value = true
                            // Each drag step updates only local state, so no seek reaches the
                            // player until onValueChangeFinished runs.
                            internalProgress.floatValue = newProgress
                        }
                    }
                    
                    
                    // The range is 0 to duration in the same units as the labels; a duration of 0
                    // gives the empty range 0..0, which the track handles below.
                    Slider(
                        value = sliderValue,
                        onValueChange = onValueChange,
                        modifier = Modifier.weight(1f),
                        valueRange = 0f..duration.toFloat(),
                        onValueChangeFinished = {
                            // when finishing drag, send the seek and restart the overlay hide timer
                            userIsInteracting.value = false
                            onProgressChange(internalProgress.floatValue)
                            hideOverlayJob.element?.cancel()
                            hideOverlayJob.element = coroutineScope.launch {
                                // The previous timer is cancelled first so that only one hide job
                                // is pending, and the new job is stored back into the shared
                                // holder where the caller can cancel it.
                                hideOverlayAfterDelay(showOverlay)
                            }
                        },
                        interactionSource = interactionSource,
                        thumb = sliderThumb(
                            interactionSource = interactionSource,
                            internalProgress = internalProgress,
                            color = color
                        ),
                        track = {
                            val sliderPositions = it
                            val range = sliderPositions.valueRange.endInclusive - sliderPositions.valueRange.start
                            // share of the track already played, guarded against an empty range
                            val fraction = if (range > 0f) {
                                ((sliderPositions.value - sliderPositions.valueRange.start) / range).coerceIn(0f, 1f)
                            } else {
                                // With a zero range the division would be 0/0, giving NaN, so the
                                // filled share is forced to 0.
                                0f
                            }
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 6.dp)
                                    .height(6.dp)
                                    .background(Color.Black.copy(alpha = .3f), RoundedCornerShape(15.dp))
                            ) {
                                // The filled part spans the fraction of the 6dp-high grey track.
                                // For example, a value of 30 in a range of 0..120 gives 0.25, so
                                // the first quarter is drawn white.
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth(fraction)
                                        .height(6.dp)
                                        .background(Color.White.copy(alpha = .5f), RoundedCornerShape(15.dp))
                                )
                            }
                        }

                    )
                    
                    // The total uses the same formatter and flag as the elapsed label, so both
                    // read in the same format.
                    Text(
                        text = duration.formatTimeInSeconds(true ),
                        color = color,
                        style = MaterialTheme.typography.labelSmall,
                        modifier = Modifier.padding(horizontal = 4.dp)
                    )
                }
            }
        }
    }
    

}
