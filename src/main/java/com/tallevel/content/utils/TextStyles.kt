/*
 * Returns a copy of the style with a centered shadow of blur radius 20, which gives title text an
 * even glow.
 */
package com.tallevel.content.utils

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.TextStyle

fun TextStyle.titleShadow(): TextStyle = copy(
    shadow = Shadow(
        offset = Offset(x = 0f, y = 0f),
        blurRadius = 20f
    )
)
