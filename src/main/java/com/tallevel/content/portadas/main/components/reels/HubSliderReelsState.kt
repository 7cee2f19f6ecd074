/*
 * Immutable snapshot of reel playback state, whose defaults mean no item is playing, at full
 * volume, windowed, without error.
 */
package com.tallevel.content.portadas.main.components.reels

data class HubSliderReelsState(
    val currentlyPlaying: Int? = null,
    val playerIsPlaying: Boolean = false,
    val playerProgress: Long = 0L,
    val playerBuffering: Boolean = false,
    val playerEnded: Boolean = false,
    val volume: Float = 1f,
    val isFullscreen: Boolean = false,
    val playerError: Boolean = false
)
