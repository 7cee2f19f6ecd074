/*
 * Immutable value holder whose defaults describe an offline state with no sections or title, back
 * navigation off, other options and their texts on, and no tutorial; update it with copy.
 */
package com.tallevel.noticiasplay.portadas.presentation.main.cover

import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.noticiasplay.objects.Tutorial

/**
 * The default refreshTimeMs of 300_000 ms equals five minutes.
 */
data class CoverState(
    val sections: List<SeccionLite> = listOf(),
    val isOnline: Boolean = false,
    val navigateBackEnabled: Boolean = false,
    val coverTitle: String? = null,
    val playlistsEnabled: Boolean = true,
    val showPlaylistsText: Boolean = true,
    val avisosEnabled: Boolean = true,
    val showAvisosText: Boolean = true,
    val searchEnabled: Boolean = true,
    val showSearchText: Boolean = true,
    val searchText: String? = null,
    val rightMenuEnabled: Boolean = true,
    val showRightMenuText: Boolean = true,
    val showTutorial: Boolean = false,
    val tutorials: List<Tutorial> = listOf(),
    val refreshTimeMs: Long = 300_000,
)
