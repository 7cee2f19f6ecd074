/*
 * Holds, as one immutable value, what the detail screen's audio player shows: queued articles,
 * list and player visibility, playback position and speed, and which controls are enabled.
 */
package com.tallevel.noticiasplay.detail.presentation.audio

import com.tallevel.content.domain.articles.ArticuloAudio

/**
 * The defaults describe an uninitialized, closed, idle player at speed 1f with an empty queue;
 * being a data class, it changes through copy().
 */
data class DetailAudioPlayerState(
    val queue: List<ArticuloAudio> = listOf(),
    val isListOpen: Boolean = false,
    val sectionTitle: String = "",
    val articles: List<String> = listOf(),
    val currentMediaItemTitle: String = "",
    val isSectionQueued: Boolean = false,
    val articleQueuedStates: List<Boolean> = listOf(),
    val isAudioPlaying: Boolean = false,
    val isPlayerOpen: Boolean = false,
    val currentMediaItemDuration: Int = 0,
    val currentMediaProgress: Int = 0,
    val playbackSpeed: Float = 1f,
    val playIndex: Int = 0,
    val currentMediaItemArt: String = "",
    val isPreviousEnabled: Boolean = false,
    val isNextEnabled: Boolean = false,
    val isPlayEnabled: Boolean = false,
    val queueLength: Int = 0,
    val playerWasInitialized: Boolean = false
)
