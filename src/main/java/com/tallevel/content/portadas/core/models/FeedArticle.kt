package com.tallevel.content.portadas.core.models

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Equality and hashCode include the ui lambda, compared by reference, so matching layout fields
 * alone never make two articles equal.
 */
data class FeedArticle(val ui: @Composable (isCaptionVisible: Boolean, modifier: Modifier) -> Unit,
                       val xSpan: Int,
                       val ySpan: Int,
                       val position: Int,
                       val typeFormatFlex: Int = 0,
                       val isAd: Boolean,
                       val isStarBlock: Boolean,
                       val isBig: Boolean,
                       val isSlider: Boolean = false,
                       val isSliderReels: Boolean = false
                       )
