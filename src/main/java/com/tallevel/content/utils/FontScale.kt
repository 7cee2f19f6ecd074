package com.tallevel.content.utils

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.unit.sp

/**
 * Undoes the given font scale and reapplies it capped at maxScale, so a fixed size grows with the
 * user's font scale up to that cap. An unspecified size is returned as is.
 */
fun TextUnit.scaleFont(scale: Float, maxScale: Float = 1.2f): TextUnit {
    val limitedFontScale = scale.coerceIn(null, maxScale)
    return if (this.isUnspecified) {
        this
    } else {
        ((this.value / scale) * limitedFontScale).sp
    }
}

@JvmName("scaleFontOf")
fun scaleFont(size: TextUnit, scale: Float, maxScale: Float = 1.2f): TextUnit = size.scaleFont(scale, maxScale)
