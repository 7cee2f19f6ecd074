/*
 * Sets the Material 3 typography for this section by overriding only bodyLarge (default font, 16sp
 * size, 24sp line height, 0.5sp letter spacing), so every other text style keeps its Material
 * default.
 */
package com.tallevel.noticiasplay.lo_mas_visto.presentation.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

val Typography = Typography(
    bodyLarge = TextStyle(
        fontFamily = FontFamily.Default,
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        lineHeight = 24.sp,
        letterSpacing = 0.5.sp
    )
)
