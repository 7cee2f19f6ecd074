/*
 * Draws a playback-control overlay on top of a video surface and passes every user action back
 * through callbacks. Playback state (playing, progress, duration, buffering, fullscreen) arrives
 * as parameters, and the code keeps only overlay visibility, double-tap indicator flags and slider
 * drag state. A single tap toggles the overlay and starts an auto-hide timer, and a double tap
 * goes to a left or right callback depending on which half of the box was hit. The slider keeps
 * its own position while the user drags it and reports the new position only when the drag ends.
 * The controls stay on screen while playback is paused or the thumb is being dragged, whatever the
 * timers do.
 */
package com.tallevel.grdroid.video_player.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.tallevel.grdroid.R
import com.tallevel.grdroid.utilerias.formatTimeInSeconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * progress must use the same unit as duration, because the slider's range is 0f..duration and both
 * values go through formatTimeInSeconds after truncation to Int.
 */
@Composable
fun NativePlayerControls(
    modifier: Modifier = Modifier,
    isPlaying: Boolean = false,
    onDoubleTapLeft: () -> Unit = {},
    onDoubleTapRight: () -> Unit = {},
    onPlayPauseTap: () -> Unit = {},
    progress: Float = 0f,
    onProgressChange: (Float) -> Unit = {},
    onFullscreen: () -> Unit = {},
    isFullscreen: Boolean = false,
    duration: Int = 0,
    buffering: Boolean = false
) {
    // --- MANUAL VISIBILITY STATE ---
    var showOverlay by remember { mutableStateOf(true) }
    var userInteractedWithOverlay = remember { false }
    val scope = rememberCoroutineScope()

    // This holds the one pending hide or toggle coroutine. Each tap and each finished drag cancels
    // it before launching a new one, so only the latest timer can change showOverlay.
    var hideOverlayJob by remember { mutableStateOf<Job?>(null) }

    var userIsChangingProgress by remember { mutableStateOf(false) }
    // The slider reads this value instead of progress, so a drag is not overwritten by playback
    // updates.
    var internalProgress by remember { mutableFloatStateOf(progress) }

    // While the user drags, incoming progress is ignored. For example, if the player reports 12
    // while the thumb is held at 40, the slider stays at 40 until the drag is released.
    if(!userIsChangingProgress){
        internalProgress = progress
    }

    // Both sides share this one job, so each double tap cancels the indicator coroutine that the
    // previous double tap started on either side.
    var doubleTapIndicatorAnimationJob = remember<Job?> { null }

    var showLeftDoubleTapIndicator by remember { mutableStateOf(false) }

    var showRightDoubleTapIndicator by remember { mutableStateOf(false) }

    // Logic to hide the overlay after a few seconds
    LaunchedEffect(Unit) {
        // Keyed on Unit, this runs only when the composable enters composition. It gives the
        // controls a 3-second first showing unless a tap or drag has happened by then.
        delay(3000) // Wait 3 seconds
        if (!userInteractedWithOverlay && !userIsChangingProgress) {
            showOverlay = false
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .zIndex(10f) // Keep the zIndex to ensure it's on top
            .pointerInput(Unit) {
                // When onDoubleTap is supplied, detectTapGestures waits out the double-tap timeout
                // before it calls onTap. A quick second tap therefore never toggles the overlay.
                detectTapGestures(
                    onDoubleTap = {
                        if (it.x > size.width / 2) {
                            // A tap whose x is greater than half the width in pixels counts as
                            // right. For example, on a 1080 px wide box a tap at x=700 is past 540
                            // and seeks right.
                            onDoubleTapRight()
                            doubleTapIndicatorAnimationJob?.cancel()
                            // The right indicator shows for one second and then clears, unless a
                            // newer double tap cancels this job first.
                            doubleTapIndicatorAnimationJob = scope.launch {
                                showRightDoubleTapIndicator = true
                                delay(1000)
                                showRightDoubleTapIndicator = false
                            }
                        } else {
                            onDoubleTapLeft()
                            doubleTapIndicatorAnimationJob?.cancel()
                            doubleTapIndicatorAnimationJob = scope.launch {
                                showLeftDoubleTapIndicator = true
                                delay(1000)
                                showLeftDoubleTapIndicator = false
                            }
                        }
                    },
                    onTap = {
                        userInteractedWithOverlay = true
                        hideOverlayJob?.cancel()
                        hideOverlayJob = scope.launch {
                            // A tap while the overlay is shown hides it at once and starts no
                            // timer. A tap while it is hidden shows it for 4 seconds, and then
                            // hides it only if no slider drag is under way.
                            if(showOverlay){
                                showOverlay = false
                                return@launch
                            }
                            showOverlay = true
                            delay(4000)
                            if (!userIsChangingProgress) {
                                showOverlay = false
                            }
                        }
                    }
                )
            },
    ) { //--- Controles --- \\
        // The left and right double-tap indicators sit at the start and end edges and fade with
        // their flags.
        AnimatedVisibility(
            showLeftDoubleTapIndicator,
            modifier = Modifier.align(Alignment.CenterStart),
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
        }


        AnimatedVisibility(
            showRightDoubleTapIndicator,
            modifier = Modifier.align(Alignment.CenterEnd),
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
        }

        val source = remember { MutableInteractionSource() }
        // The same interaction source is passed to the Slider and to its thumb. Its drag state
        // both keeps the overlay visible and turns on the time label drawn above the thumb.
        val thumbIsDragged by source.collectIsDraggedAsState()

        // --- ANIMATE VISIBILITY OF CONTROLS ---
        AnimatedVisibility(
            visible = (showOverlay || !isPlaying || thumbIsDragged),
            modifier = Modifier.zIndex(20f),
            enter = fadeIn(),
            exit = fadeOut(),
        ) {

            // The controls are visible if the timer flag is set, if playback is paused, or if the
            // thumb is dragged. This translucent black layer dims the video behind them.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = .3f))
            ) {
                // The spinner is inside the animated overlay, so it appears only while the
                // controls are visible.
                if (buffering) {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center)
                    )
                }

                Row(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(4.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = onPlayPauseTap) {
                        Icon(
                            painter = painterResource(
                                id = if (isPlaying) R.drawable.ic_pause
                                else R.drawable.ic_play
                            ),
                            contentDescription = "Play",
                            tint = Color.White
                        )
                    }
                    // The elapsed-time label reads the progress parameter, truncated to Int (75.9f
                    // shows as 75). During a drag it keeps showing the player's position, not the
                    // thumb's.
                    Text(
                        text = progress.toInt().formatTimeInSeconds(),
                        color = Color.White,
                        modifier = Modifier.padding(horizontal = 4.dp)
                    )
                    // onValueChange fires on every move and updates only local state.
                    // onValueChangeFinished fires once on release and commits the value through
                    // onProgressChange.
                    Slider(
                        value = internalProgress,
                        onValueChange = {
                            userIsChangingProgress = true
                            internalProgress = it
                        },
                        modifier = Modifier.weight(1f),
                        onValueChangeFinished = {
                            userIsChangingProgress = false
                            onProgressChange(internalProgress)

                            hideOverlayJob?.cancel()
                            hideOverlayJob = scope.launch {
                                // This timer does not check for a drag. The overlay still stays up
                                // while paused or dragged, because the visibility condition ORs
                                // those states in.
                                delay(4000)
                                showOverlay = false
                            }
                        },
                        interactionSource = source,
                        thumb = {
                            val measurer = rememberTextMeasurer()
                            SliderDefaults.Thumb(
                                interactionSource = source,
                                modifier = Modifier.drawWithContent {
                                    // The thumb is drawn first and the time text is painted over
                                    // it afterwards.
                                    drawContent()
                                    if (thumbIsDragged) {
                                        // The label uses internalProgress, so it shows the dragged
                                        // position. Its top-left corner sits one thumb width to
                                        // the left and 20dp above the thumb.
                                        val str = internalProgress.toInt().formatTimeInSeconds()
                                        drawText(
                                            textMeasurer = measurer,
                                            text = str,
                                            topLeft = Offset(-size.width, -20.dp.toPx()),
                                            style = TextStyle.Default.copy(
                                                color = Color.White,
                                                shadow = Shadow(
                                                    offset = Offset(3f, 3f)
                                                )
                                            ),
                                            overflow = TextOverflow.Visible,
                                            softWrap = false
                                        )
                                    }
                                },
                            )
                        },
                        steps = 0,
                        valueRange = 0f..duration.toFloat()
                    )
                    // The total-duration label is formatted the same way as the elapsed time.
                    Text(
                        text = duration.formatTimeInSeconds(),
                        color = Color.White,
                        modifier = Modifier.padding(horizontal = 4.dp)
                    )
                    // The icon shows exit-fullscreen while isFullscreen is true, and
                    // enter-fullscreen otherwise.
                    IconButton(
                        onClick = onFullscreen,
                    ) {
                        Icon(
                            painter = painterResource(
                                id = if (isFullscreen) R.drawable.ayp_ic_fullscreen_exit_24dp
                                else R.drawable.ayp_ic_fullscreen_24dp
                            ),
                            contentDescription = "Fullscreen",
                            tint = Color.White
                        )
                    }
                }
            }
        }
    }
}

/**
 * The preview renders the controls with their default arguments inside a full system UI frame.
 */
@Preview(
    backgroundColor = 0xFFFFFFFF,
    showBackground = true,
    showSystemUi = true
)
@Composable
private fun NativePlayerControlsPreview() {
    // With the defaults, isPlaying is false, so the overlay never hides, and duration 0 gives the
    // slider the range 0..0.
    NativePlayerControls()
}
