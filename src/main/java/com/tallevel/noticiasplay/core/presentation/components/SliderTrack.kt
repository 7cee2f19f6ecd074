/*
 * Supplies a flat 10 dp tall Material 3 slider track as a composable that takes the slider state,
 * for use in a Slider's track slot.
 */
package com.tallevel.noticiasplay.core.presentation.components

import androidx.compose.foundation.layout.height
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SliderColors
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SliderTrack(
    private val sliderColors: SliderColors
): @Composable (SliderState) -> Unit {
    @Composable
    @OptIn(ExperimentalMaterial3Api::class)
    override fun invoke(
        sliderState: SliderState
    ) {
        // EmptyTickDraw and the null stop indicator remove the ticks and the end dot. A zero gap
        // and zero inner corners make the active and inactive parts meet flush at the thumb.
        SliderDefaults.Track(
            sliderState = sliderState,
            modifier = Modifier.height(10.dp),
            colors = sliderColors,
            drawTick = EmptyTickDraw,
            drawStopIndicator = null,
            thumbTrackGapSize = 0.dp,
            trackInsideCornerSize = 0.dp
        )
    }
}
