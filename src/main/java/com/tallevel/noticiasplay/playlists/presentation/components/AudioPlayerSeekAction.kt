/*
 * Turns a seek callback into a no-argument action that passes the slider's current value.
 */
package com.tallevel.noticiasplay.playlists.presentation.components

import androidx.compose.runtime.MutableFloatState

private class AudioPlayerSeekAction(
    private val onSeekTo: Function1<Float, Unit>,
    private val sliderPosition: MutableFloatState
) : Function0<Unit> {
    override fun invoke() {
        // The state is read at call time, not at construction.
        onSeekTo(sliderPosition.floatValue)
    }
}
