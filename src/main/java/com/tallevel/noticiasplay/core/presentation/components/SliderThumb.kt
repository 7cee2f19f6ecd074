/*
 * Supplies a Material 3 slider thumb, fixed at 18 by 18 dp, as a composable that takes the slider
 * state. Its colors and interaction source come from the caller.
 */
package com.tallevel.noticiasplay.core.presentation.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SliderColors
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

internal class SliderThumb(
    private val interactionSource: MutableInteractionSource,
    private val sliderColors: SliderColors,
): @Composable (SliderState) -> Unit {
    /**
     * The SliderState argument is never read. The thumb reacts only to press and drag events, and
     * those reach it only if interactionSource is the same source given to the Slider.
     */
    @Composable
    @OptIn(ExperimentalMaterial3Api::class)
    override fun invoke(
        sliderState: SliderState
    ) {
        SliderDefaults.Thumb(
            interactionSource = interactionSource,
            colors = sliderColors,
            thumbSize = DpSize(18.dp, 18.dp),
        )
    }
}
