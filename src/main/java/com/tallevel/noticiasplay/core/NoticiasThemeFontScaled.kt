/*
 * Builds a dark Material theme whose text grows with the system font scale only up to 1.2 times.
 * The composable reads the current font scale, passes each typography style through the private
 * TextStyle.scaleFont, and wraps the caller's content in MaterialTheme with that typography and a
 * color scheme. TextUnit.scaleFont applies the same cap to one size, with a limit the caller can
 * choose.
 */
package com.tallevel.noticiasplay.core

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R

@Composable
fun NoticiasThemeFontScaled(content: @Composable () -> Unit) {
    val configuration = LocalConfiguration.current
    val fontScale = configuration.fontScale

    // Styles are derived from the enclosing theme's typography, so the cap is applied on top of
    // whatever sizes that theme defines.
    val scaledTypography = MaterialTheme.typography.copy(
        displayLarge = MaterialTheme.typography.displayLarge.scaleFont(fontScale),
        displayMedium = MaterialTheme.typography.displayMedium.scaleFont(fontScale),
        displaySmall = MaterialTheme.typography.displaySmall.scaleFont(fontScale),
        headlineLarge = MaterialTheme.typography.headlineLarge.scaleFont(fontScale),
        headlineMedium = MaterialTheme.typography.headlineMedium.scaleFont(fontScale),
        headlineSmall = MaterialTheme.typography.headlineSmall.scaleFont(fontScale),
        titleLarge = MaterialTheme.typography.titleLarge.scaleFont(fontScale),
        titleMedium = MaterialTheme.typography.titleMedium.scaleFont(fontScale),
        titleSmall = MaterialTheme.typography.titleSmall.scaleFont(fontScale),
        bodyLarge = MaterialTheme.typography.bodyLarge.scaleFont(fontScale),
        bodyMedium = MaterialTheme.typography.bodyMedium.scaleFont(fontScale),
        bodySmall = MaterialTheme.typography.bodySmall.scaleFont(fontScale),
        labelLarge = MaterialTheme.typography.labelLarge.scaleFont(fontScale),
        labelMedium = MaterialTheme.typography.labelMedium.scaleFont(fontScale),
        labelSmall = MaterialTheme.typography.labelSmall.scaleFont(fontScale),
    )

    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = colorResource(R.color.colorPrimary),
            onPrimary = Color.White,
        ),
        typography = scaledTypography,
    ) {
        content()
    }
}

// Undoes the system font scale and reapplies it capped at 1.2.
private fun TextStyle.scaleFont(systemFontScale: Float): TextStyle {
    // A null minimum makes coerceIn cap only the top, so at scale 1.0 the style comes back with
    // its original size.
    val limitedFontScale = systemFontScale.coerceIn(null, 1.2f)
    return if (this.fontSize.isUnspecified) {
        this
    } else {
        val originalFontSize = this.fontSize.value
        // For example, 16sp at scale 1.5 becomes 16 / 1.5 * 1.2 = 12.8sp, which Compose renders at
        // 12.8 * 1.5 = 19.2, that is 1.2 times the base size.
        val scaledFontSize = (originalFontSize / systemFontScale) * limitedFontScale
        val scaledLineSize = (this.lineHeight.value / systemFontScale) * limitedFontScale

        this.copy(
            fontSize = scaledFontSize.sp,
            lineHeight = scaledLineSize.sp
        )
    }
}

/**
 * Here the caller supplies the scale; for example, 20sp with scale 2.0 and the default limit gives
 * 20 / 2 * 1.2 = 12sp.
 */
fun TextUnit.scaleFont(scale: Float,  maxScale: Float = 1.2f): TextUnit {
    val limitedFontScale = scale.coerceIn(null, maxScale)
    return if (this.isUnspecified) {
        this
    } else {
        val originalFontSize = this.value
        val scaledFontSize = (originalFontSize / scale) * limitedFontScale
        scaledFontSize.sp
    }
}
