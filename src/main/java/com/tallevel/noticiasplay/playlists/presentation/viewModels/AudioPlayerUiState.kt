/*
 * Holds the audio player screen's state in one data class: an AudioNote queue with its play index,
 * play and open flags, the current item's timing, title and art, section fields and playback
 * speed.
 */
package com.tallevel.noticiasplay.playlists.presentation.viewModels

import com.tallevel.noticiasplay.playlists.domain.models.AudioNote

/**
 * Every field has a default, so AudioPlayerUiState() starts with an empty queue at speed 1f.
 */
data class AudioPlayerUiState(
    var queue: List<AudioNote> = emptyList(),
    var isPlaying: Boolean = false,
    var isPlayerOpen: Boolean = false,
    var playIndex: Int = 0,
    var currentMediaItemDuration: Int = 0,
    var currentMediaProgress: Int = 0,
    var currentMediaItemTitle: String = "",
    var currentMediaItemArt: String = "",
    var currentMediaSection: String = "",
    var sectionSyncCount: Int = 0,
    var isSectionOpen: Boolean = false,
    var isFirstItemInQueuePlaying: Boolean = false,
    var isLastItemInQueuePlaying: Boolean = false,
    var currentSectionIs: String = "",
    var sectionsQueue: List<String> = emptyList(),
    var playbackSpeed: Float = 1f
)
