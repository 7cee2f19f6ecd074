package com.tallevel.noticiasplay.tutorial.component

import androidx.compose.ui.graphics.Color

/**
 * Colours of one tutorial step: the veil over the screen, the circle around the highlighted
 * target and the text.
 */
data class TutorialStyle(
    val backgroundColor: Color = Color.Black,
    val backgroundAlpha: Float = 0.9f,
    val targetCircleColor: Color = Color.White,
    val titleTextColor: Color = Color.White
) {
    companion object {
        val default = TutorialStyle()
    }
}
