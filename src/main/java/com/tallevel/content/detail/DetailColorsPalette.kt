package com.tallevel.content.detail

import androidx.compose.ui.graphics.Color

/**
 * Data class to override colors used in the detail screen from initial values.
 */
data class DetailColorsPalette(
    val playlistBlue: Color = Color.Unspecified,
    val playlistListDisplayHeaders: Color = Color.Unspecified,
    val audioPlayerContainer: Color = Color.Unspecified,
    val audioPlayerContent: Color = Color.Unspecified,
    val audioPlayerListContainer: Color = Color.Unspecified,
    val colorPlaza: Color = Color.Unspecified,
    val detailBackgroundCard: Color = Color.Unspecified,
    val detailTextPrimary: Color = Color.Unspecified,
    val hintGrey: Color = Color.Unspecified,
    val accent: Color = Color.Unspecified,
    val commentsBackground: Color = Color.Unspecified,
    val detailTextSecondary: Color = Color.Unspecified,
    val detailTextDivider: Color = Color.Unspecified,
    val accentOpinion: Color = Color.Unspecified
)
