/*
 * A full-screen touch layer over a video player shows or hides a control overlay and passes its
 * state down to NativePlayerControlsNoVeloContent. A tap toggles the overlay. Showing it starts a
 * 3-second coroutine that hides it again unless a press is under way. A second pointer handler
 * tracks press and release, cancelling or restarting that timer. The overlay flag, interaction
 * flag, pending hide job and local progress are all remembered here and passed down as holders, so
 * the content can read and change them.
 */
package com.tallevel.content.portadas.main.components.reels

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.zIndex
import com.tallevel.grdroid.log.Log
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

@Composable
fun NativePlayerControlsNoVelo(
    modifier: Modifier = Modifier,
    autoHide: Boolean = false,
    onClose: () -> Unit = {},
    color: Color = MaterialTheme.colorScheme.primary,
    progress: Float = 0f,
    onSeek: (Float) -> Unit = {},
    position: Int = 0,
    muted: Boolean = false,
    duration: Int = 0,
    isFullscreen: Boolean = false,
    onPlayPauseClick: () -> Unit = {},
    isPlaying: Boolean,
    retry: () -> Unit,
    onVolumeClick: () -> Unit,
    isLoading: Boolean,
    hasError: Boolean,
    onFullscreenClick: () -> Unit,
    replay: () -> Unit,
    forward: () -> Unit
) {
    // Kept as a state object rather than only a delegate so the same holder can be handed to the
    // content; it starts true, so the controls are visible on first composition.
    val showOverlayState = remember { mutableStateOf(true) }
    var showOverlay by showOverlayState
    val coroutineScope = rememberCoroutineScope()
    // A remembered mutable box for the pending hide job, so the tap handler, the press handler and
    // the content can cancel or replace the same job.
    val hideOverlayJob = remember { Ref.ObjectRef<Job?>() }
    val userIsInteractingState = remember { mutableStateOf(false) }
    var userIsInteracting by userIsInteractingState
    // Seeded once from the incoming progress.
    val progressState = remember { mutableFloatStateOf(progress) }
    // While the user is not interacting, every recomposition overwrites the local value with the
    // player's progress. While interacting, it keeps whatever the content wrote. Example: the
    // player reports 0.4 and the user drags to 0.7; the bar shows 0.7 until release, then follows
    // the player again.
    if (!userIsInteracting) {
        progressState.value = progress
    }

    // Hides the overlay after 3 seconds unless the user is interacting
    LaunchedEffect(key1 = Unit) {
        // Keyed on Unit, so this runs once when the composable enters composition. Its coroutine
        // is not stored in hideOverlayJob, so a press cannot cancel it; it only checks
        // userIsInteracting after the delay.
        delay(3_000)
        if (!userIsInteracting)
            showOverlay = false
    }

    Box(modifier = modifier
        .fillMaxSize()
        .zIndex(10f)
        .pointerInput(Unit) {
            // onTap fires only for a completed tap, not for drags or long presses.
            detectTapGestures(onTap = { offset: Offset ->
                Log.d("controles", "onTap")
                if (showOverlay) {
                    Log.d("controles", "showOverlay = false")
                    showOverlay = false
                } else {
                    Log.d("controles", "showOverlay = true")
                    showOverlay = true
                    // Drops any earlier timer so that only the newest one decides when to hide.
                    hideOverlayJob.element?.cancel()
                    hideOverlayJob.element = coroutineScope.launch {
                        delay(3_000)
                        if (!userIsInteracting)
                            showOverlay = false
                    }
                }
            })
        }
        .pointerInput(Unit) {
            // Tracks whether the user is touching the controls to keep the overlay visible
            awaitPointerEventScope {
                // Runs for the lifetime of this pointer input, suspending until each new event
                // arrives.
                while (true) {
                    val event = awaitPointerEvent()
                    when (event.type) {
                        // A press stops any pending hide so the overlay stays up while a finger is
                        // down.
                        PointerEventType.Press -> {
                            userIsInteracting = true
                            hideOverlayJob.element?.cancel()
                        }
                        // Release starts a fresh 3-second hide timer; other event types such as
                        // moves are ignored.
                        PointerEventType.Release -> {
                            userIsInteracting = false
                            hideOverlayJob.element = coroutineScope.launch {
                                delay(3_000)
                                if (!userIsInteracting)
                                    showOverlay = false
                            }
                        }
                    }
                }
            }
        }) {
        // Shared with the content so its seek control reports drag interactions through this
        // source.
        val interactionSource = remember {
            MutableInteractionSource()
        }
        val isDragged by interactionSource.collectIsDraggedAsState()

        // When autoHide is false, the overlay stays visible regardless of showOverlay. The z-index
        // keeps it above the tap layer.
        AnimatedVisibility(
            visible = showOverlay || !autoHide,
            enter = fadeIn(),
            exit = fadeOut(),
            modifier = Modifier.zIndex(20f)
        ) {
            // While interacting, the bar shows the locally held progress instead of the player's
            // value, so an in-progress drag is not overwritten.
            with(NativePlayerControlsNoVeloContent(
                color = color,
                progress = if (userIsInteracting) progressState.value else progress,
                onProgressChange = onSeek,
                duration = duration,
                isFullscreen = isFullscreen,
                onPlayPauseTap = onPlayPauseClick,
                muted = muted,
                isPlaying = isPlaying,
                onVolumeClick = onVolumeClick,
                buffering = isLoading,
                error = hasError,
                onFullscreenClick = onFullscreenClick,
                replay = replay,
                forward = forward,
                retry = retry,
                interactionSource = interactionSource,
                internalProgress = progressState,
                userIsInteracting = userIsInteractingState,
                hideOverlayJob = hideOverlayJob,
                coroutineScope = coroutineScope,
                showOverlay = showOverlayState
            )) { Content() }
        }
    }
}

@Composable
@PreviewLightDark
private fun NativePlayerControlsNoVeloPreview() {
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = Color.White
        )
    ) {
        // Only the required parameters are supplied, so autoHide stays false and the overlay is
        // always drawn.
        NativePlayerControlsNoVelo(
            isPlaying = true,
            retry = {},
            onVolumeClick = {},
            isLoading = false,
            hasError = false,
            onFullscreenClick = {},
            replay = {},
            forward = {}
        )
    }
}
