/*
 * Renders the Material 3 slider thumb as a 16 by 16 dp shape colored from the playlist_blue
 * resource, passing the caller's interaction source straight through. sliderThumb builds the
 * wrapper and invokes it in one step, so a new wrapper is made on every call.
 */
package com.tallevel.noticiasplay.playlists.presentation.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

/**
 * The opt-in is required because SliderState and this thumb setup belong to experimental Material
 * 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
private class AudioPlayerSliderThumb(
    private val interactionSource: MutableInteractionSource
) {
    @Composable
    operator fun invoke(sliderState: SliderState) {
        SliderDefaults.Thumb(
            interactionSource = interactionSource,
            colors = SliderDefaults.colors(
                thumbColor = colorResource(R.color.playlist_blue)
            ),
            thumbSize = DpSize(
                width = 16.dp,
                height = 16.dp
            )
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun sliderThumb(interactionSource: MutableInteractionSource, sliderState: SliderState) =
    AudioPlayerSliderThumb(interactionSource)(sliderState)
