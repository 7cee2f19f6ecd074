/*
 * Holds one immutable snapshot of the detail screen: audio queue and playback position, section
 * list with per-article queued flags, and UI values such as error, toolbar alpha and favorite
 * icon.
 */
package com.tallevel.noticiasplay.viewmodels

import com.tallevel.noticiasplay.detail.domain.AudioIconState
import com.tallevel.noticiasplay.objects.ArticuloAudio

/**
 * As a data class, each change is made with copy(). The defaults give eight identical article
 * strings and 100 false queued flags, and nothing links the two lengths.
 */
data class DetailActivityState(
    // Player
    val queue: List<ArticuloAudio> = emptyList(),
    val playIndex: Int = 0,
    val isPlayerOpen: Boolean = false,
    val isListOpen: Boolean = false,
    val isAudioPlaying: Boolean = false,
    val currentMediaItemDuration: Int = 0,
    val currentMediaProgress: Int = 0,
    val currentMediaItemTitle: String = "",
    val currentMediaItemArt: String = "",
    val playbackSpeed: Float = 1.0f,

    // Lista
    val sectionTitle: String = "",
    val articles: List<String> = MutableList(8) { "PRUEBA" },
    val isSectionQueued: Boolean = false,
    val articleQueuedStates: List<Boolean> = MutableList(100) { false },

    // Otros
    val error: String? = null,
    val favoriteEditorIds: List<String> = emptyList(),
    val hasBottomPadding: Boolean = false,
    val toolbarAlpha: Float = 1.0f,
    val favoriteIconState: AudioIconState = AudioIconState.DEFAULT,
    val shouldShowTooltip: Boolean = true,

    )
