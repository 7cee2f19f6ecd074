package com.tallevel.content.portadas.core.models

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Pairs one feed item's composable with its span, coordinate, position and layout flags.
 */
data class FeedArticleLocated(
    val ui: @Composable (Boolean, Modifier) -> Unit,
    val xSpan: Int,
    val ySpan: Int,
    val xCoordinate: Int,
    val yCoordinate: Int,
    val position: Int,
    val isAd: Boolean,
    val isStarBlock: Boolean,
    val typeFormatFlex: Int,
    val isBig: Boolean,
    val isSlider: Boolean,
    val isSliderReels: Boolean,
)
