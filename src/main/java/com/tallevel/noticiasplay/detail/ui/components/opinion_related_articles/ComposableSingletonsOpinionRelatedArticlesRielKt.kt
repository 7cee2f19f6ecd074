/*
 * Holds one composable lambda that draws a narrow full-height gradient box inside an
 * AnimatedVisibilityScope. Because it is a val in an object, every caller reads the same lambda
 * instance, and the box has no parameters, so it looks the same wherever it is shown.
 */
package com.tallevel.noticiasplay.detail.ui.components.opinion_related_articles

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The backticks are needed because the name contains a dollar sign, and lambda_1 is internal, so
 * only code in the same module can reach it.
 */
object `ComposableSingletons$OpinionRelatedArticlesRielKt` {

    // 8dp full-height strip fading horizontally from opaque black to 20% black
    internal val lambda_1: @Composable AnimatedVisibilityScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(8.dp)
                .background(
                    Brush.horizontalGradient(
                        0.0f to Color.Black.copy(alpha = 1.0f),
                        1.0f to Color.Black.copy(alpha = 0.2f)
                    )
                )
        )
    }
}
