/*
 * Shared pieces for the video controls. Two buttons draw their content in a given tint over black
 * at 50% alpha. Small factories wrap icon composables into lambdas ready for the buttons' icon
 * slot. A suspend helper clears an overlay flag after a delay, and a factory returns a slider
 * thumb in a given colour. The icon factories capture their arguments when called, so a caller
 * passes a new lambda whenever the playing, muted or fullscreen state changes.
 */
package com.tallevel.content.portadas.main.components.reels

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.delay

/**
 * A small round icon button on a half-transparent black disc, so the icon stays readable over video.
 */
@Composable
internal fun SemiOpaqueIconButton(
    onClick: () -> Unit,
    icon: @Composable () -> Unit,
    tintColor: Color,
    modifier: Modifier = Modifier
) {
    IconButton(
        onClick = onClick,
        modifier = modifier,
        colors = IconButtonDefaults.iconButtonColors(
            containerColor = Color.Black.copy(alpha = .5f),
            contentColor = tintColor
        ),
        content = icon
    )
}

/**
 * Text button on the same half-transparent black background.
 */
@Composable
internal fun SemiOpaqueButton(
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit,
    tintColor: Color,
    modifier: Modifier = Modifier
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Black.copy(alpha = .5f),
            contentColor = tintColor
        ),
        content = content
    )
}

internal fun replayIcon(color: Color): @Composable () -> Unit = { BackwardIcon(color) }

/**
 * isPlaying and color are fixed inside the returned lambda at call time, so toggling play needs a
 * fresh call to this factory.
 */
internal fun playPauseIcon(isPlaying: Boolean, color: Color): @Composable () -> Unit = { PlayPauseIcon(isPlaying, color) }

internal fun forwardIcon(color: Color): @Composable () -> Unit = { ForwardIcon(color) }

internal fun volumeIcon(muted: Boolean): @Composable () -> Unit = { MuteIcon(muted) }

internal fun fullscreenIcon(isFullscreen: Boolean): @Composable () -> Unit = { FullscreenIcon(isFullscreen) }

/**
 * This builds the same content as fullscreenIcon, and topStartVolumeIcon below builds the same
 * content as volumeIcon.
 */
internal fun topEndFullscreenIcon(isFullscreen: Boolean): @Composable () -> Unit = { FullscreenIcon(isFullscreen) }

internal fun topStartVolumeIcon(muted: Boolean): @Composable () -> Unit = { MuteIcon(muted) }

/** Hides the overlay after the same 3 seconds the controls wait elsewhere. */
internal suspend fun hideOverlayAfterDelay(showOverlay: MutableState<Boolean>) {
    // If the calling coroutine is cancelled during this delay, delay throws CancellationException
    // and the flag keeps its value, so cancelling and relaunching starts a full 3 seconds again.
    delay(3_000)
    showOverlay.value = false
}

/** Thumb in the controls' colour; it follows internalProgress through the slider it is given to. */
@OptIn(ExperimentalMaterial3Api::class)
internal fun sliderThumb(
    interactionSource: MutableInteractionSource,
    internalProgress: MutableFloatState,
    color: Color
): @Composable (SliderState) -> Unit = {
    SliderDefaults.Thumb(
        interactionSource = interactionSource,
        colors = SliderDefaults.colors(thumbColor = color)
    )
}
