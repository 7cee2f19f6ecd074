/*
 * Groups nullable ARGB color ints for a reels slider; every color defaults to white except the
 * background, which is parsed from hex.
 */
package com.tallevel.content.portadas.main.components.reels

import android.graphics.Color

/**
 * As a data class, copy() can change one color and keep the rest.
 */
data class HubSliderReelsColors(
    val background: Int? = Color.parseColor("#141B26"),
    val headerContentColorArgb: Int? = Color.WHITE,
    val titleContentColorArgb: Int? = Color.WHITE,
    val captionColorArgb: Int? = Color.WHITE,
    val playerColor: Int? = Color.WHITE,
    val pagerControlsColor: Int? = Color.WHITE
)
