/*
 * Writes each received position into the shared MutableFloatState, so anything reading that state
 * sees the newest value.
 */
package com.tallevel.noticiasplay.playlists.presentation.components

import androidx.compose.runtime.MutableFloatState

private class AudioPlayerSliderChange(
    private val sliderPosition: MutableFloatState
) : Function1<Float, Unit> {
    override fun invoke(position: Float) {
        sliderPosition.floatValue = position
    }
}
