/*
 * Wraps composable content in one dark Material 3 colour scheme with default typography. On a real
 * device it also sets the hosting window's status bar appearance.
 */
package com.tallevel.grshare.presentation

import android.app.Activity
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * Roles not set here keep darkColorScheme defaults. The transparent surfaceContainerHighest lets
 * components using it show the background.
 */
private val ColorScheme = darkColorScheme(
    primary = Color(0xFF9E9E9E),
    onPrimary = Color.White,
    background = Color(0xFF404040),
    onSurfaceVariant = Color(0xFF9E9E9E),
    surfaceContainerHighest = Color.Transparent
)

@Composable
fun EmailTheme (
    content: @Composable () -> Unit
) {
    val view = LocalView.current
    // Skipped in edit mode, so previews never touch a window.
    if (!view.isInEditMode) {
        // Keep status bar icons light on the dark theme
        SideEffect {
            // Precondition: the view's context must be an Activity, otherwise the cast throws.
            val window = (view.context as Activity).window
            WindowCompat.getInsetsController(window, view).apply {
                isAppearanceLightStatusBars = false
            }
        }
    }
    MaterialTheme (
        colorScheme = ColorScheme,
        typography = Typography(),
        content = content
    )
}
