package com.tallevel.content.detail

import android.content.Context
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import com.tallevel.ui.R

/**
 * Paleta de colores del detalle para el modo claro.
 */
fun detailColorsPaletteLight(context: Context): DetailColorsPalette {
    // Arguments are positional, so their order must match the DetailColorsPalette constructor.
    // Resource colors are resolved from the given Context on each call.
    return DetailColorsPalette(
        Color(0xFF0A84FF),
        Color(0xFF2E3944),
        Color(0xFF5E5E5E),
        Color(0xFFFFFFFF),
        Color(0xFF434343),
        Color(ContextCompat.getColor(context, R.color.colorPlaza)),
        Color(0xFFFFFFFF),
        Color(0xDF000000),
        Color(0xFF666666),
        Color(ContextCompat.getColor(context, R.color.colorAccent)),
        Color(0xFFF7F2FA),
        Color(0x8A000000),
        Color(0x1F000000),
        Color(
            ContextCompat.getColor(
                context,
                R.color.accent_opinion
            )
        )    // Opinion accent color
    )
}

/**
 * Paleta de colores del detalle para el modo oscuro.
 */
fun detailColorsPaletteDark(context: Context): DetailColorsPalette {
    // This uses the same slot order as the light palette. Only the 7th, 8th, 11th, 12th and 13th
    // entries differ.
    return DetailColorsPalette(
        Color(0xFF0A84FF),
        Color(0xFF2E3944),
        Color(0xFF5E5E5E),
        Color(0xFFFFFFFF),
        Color(0xFF434343),
        Color(ContextCompat.getColor(context, R.color.colorPlaza)),
        Color(0xFF202020),
        Color(0xFFFFFFFF),
        Color(0xFF666666),
        Color(ContextCompat.getColor(context, R.color.colorAccent)),
        Color(0xFF2B2B2E),
        Color(0xB3FFFFFF),
        Color(0x1FFFFFFF),
        Color(
            ContextCompat.getColor(
                context,
                R.color.accent_opinion
            )
        )    // Opinion accent color
    )
}

/**
 * Paleta de colores del detalle disponible en la composición.
 */
val LocalDetailColors = staticCompositionLocalOf {
    // This is the fallback when nothing is provided. Because it is static, changing the provided
    // value recomposes the whole subtree.
    DetailColorsPalette()
}

/**
 * Indica si las pantallas de detalle se muestran en modo oscuro.
 *
 * **Usage:**
 * ```kotlin
 * val isDarkMode = LocalDarkMode.current
 * ```
 */
val LocalDarkMode = staticCompositionLocalOf { false }
