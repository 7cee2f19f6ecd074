/*
 * Immutable snapshot of the radio screen, holding its content, playback progress, speed, and
 * loading or error status.
 */
package com.tallevel.noticiasplay.radio.presentation

import com.tallevel.noticiasplay.radio.presentation.model.RadioAudioUi

data class RadioState(
    val header: String = "",
    val radioAudio: RadioAudioUi = RadioAudioUi(),
    val isPlaying: Boolean = true,
    val currentMediaDuration: Int = 0,
    val currentMediaProgress: Int = 0,
    val playbackSpeed: Float = 1f,
    val error: Int? = null,
    val loading: Boolean = true
)
