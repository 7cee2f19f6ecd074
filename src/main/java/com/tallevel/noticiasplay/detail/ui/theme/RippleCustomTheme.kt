/*
 * Provides a Compose ripple theme whose color is the list_item_selector resource passed through
 * defaultRippleColor as a light theme, with one shared alpha for every interaction state.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.tallevel.noticiasplay.detail.ui.theme

import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource

import com.tallevel.noticiasplay.R

object RippleCustomTheme : RippleTheme {

    @Composable
    override fun defaultColor(): Color {
        return RippleTheme.defaultRippleColor(colorResource(R.color.list_item_selector), lightTheme = true)
    }

    @Composable
    override fun rippleAlpha(): RippleAlpha {
        // Pressed, focused, dragged and hovered all use 0.6, so no state looks stronger than
        // another.
        return RippleAlpha(
            pressedAlpha = 0.6f,
            focusedAlpha = 0.6f,
            draggedAlpha = 0.6f,
            hoveredAlpha = 0.6f,
        )
    }
}
