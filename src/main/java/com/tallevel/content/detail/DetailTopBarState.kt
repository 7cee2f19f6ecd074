/*
 * Immutable state for the detail screen's top bar: show and enabled flags for four actions, a
 * comment count, a favorite icon state and a tooltip flag.
 */
package com.tallevel.content.detail

import com.tallevel.content.detail.audio.AudioIconState

/**
 * By default every action is shown but disabled, with zero comments and no tooltip.
 */
data class DetailTopBarState(
    val showComments: Boolean = true,
    val commentsEnabled: Boolean = false,
    val showFontSize: Boolean = true,
    val fontSizeEnabled: Boolean = false,
    val showDarkMode: Boolean = true,
    val darkModeEnabled: Boolean = false,
    val showAudio: Boolean = true,
    val audioEnabled: Boolean = false,
    val commentsCount: Int = 0,
    val favoriteIconState: AudioIconState = AudioIconState.DEFAULT,
    val shouldShowTooltip: Boolean = false,
)
