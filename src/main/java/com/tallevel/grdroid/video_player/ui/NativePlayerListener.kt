/*
 * Mirrors a Media3 player's callbacks into three Compose mutable states and an error callback, so
 * composables reading those states update as playback changes.
 */
package com.tallevel.grdroid.video_player.ui

import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

class NativePlayerListener(
    private val isPlayingState: MutableState<Boolean>,
    private val endedState: MutableState<Boolean>,
    private val bufferingState: MutableState<Boolean>,
    private val onNativeError: () -> Unit
) : Player.Listener {

    override fun onIsPlayingChanged(playing: Boolean) {
        isPlayingState.value = playing
        // Starting playback again after the end is the only place the ended flag is cleared.
        if (playing) {
            endedState.value = false
        }
    }
    override fun onPlaybackStateChanged(playbackState: Int) {
        // Any other state, such as STATE_IDLE, leaves all three flags unchanged, and reaching the
        // end does not reset buffering.
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                bufferingState.value = true
            }
            Player.STATE_READY -> {
                bufferingState.value = false
            }
            Player.STATE_ENDED -> {
                endedState.value = true
            }
        }
    }
    override fun onPlayerError(error: PlaybackException) {
        onNativeError()
    }
}
