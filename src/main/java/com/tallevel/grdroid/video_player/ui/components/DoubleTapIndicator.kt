/*
 * Draws an arrow icon with a half-transparent white band that sweeps across it, twice. `isLeft`
 * picks the left or right arrow and its own animation setup. Each branch keeps its own Animatable,
 * starts it once through LaunchedEffect, and reads its value inside drawWithContent, so the
 * animation only redraws the icon. The caller's modifier is applied to the Icon, not to the Row.
 */
package com.tallevel.grdroid.video_player.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.repeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.tallevel.grdroid.R

@Composable
fun DoubleTapIndicator(
    isLeft: Boolean,
    modifier: Modifier = Modifier
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Each branch is its own composition group, so toggling `isLeft` drops its remembered
        // Animatable and restarts the animation from the initial value.
        if (isLeft) {
            val maxWidth = 1f
            // Starts at 1f and falls to 0f, so the band's left edge moves from the right edge
            // toward the left. At 0.25 the band starts at 25% of the width and covers the
            // remaining 75%.
            val animatableWidth = remember { Animatable(maxWidth) }
            val animationSpecWidth = remember {
                // The default repeat mode restarts, so the 1-to-0 sweep plays twice and jumps back
                // to 1 between runs, for about 2000 ms in all.
                repeatable<Float>(
                    iterations = 2,
                    animation = tween(
                        durationMillis = 1000,
                    )
                )
            }
            // Keyed on Unit, so it runs once each time this branch enters composition; recomposing
            // with the same `isLeft` does not replay it.
            LaunchedEffect(Unit) {
                animatableWidth.animateTo(
                    targetValue = 0f,
                    animationSpec = animationSpecWidth,
                )
            }
            Icon(
                painter = painterResource(id = R.drawable.baseline_keyboard_double_arrow_left_24),
                contentDescription = null,
                modifier = modifier
                    .drawWithContent {
                        drawContent()

                        // SrcAtop keeps the white only where the icon has already drawn pixels, so
                        // it tints the arrow and not its bounding box.
                        drawRect(
                            color = Color.White.copy(alpha = 0.5f),
                            topLeft = Offset(size.width * animatableWidth.value, 0f),
                            size = size.copy(
                                width = size.width * (maxWidth - animatableWidth.value)
                            ),
                            blendMode = BlendMode.SrcAtop
                        )
                    },
            )
        } else {
            val maxWidth = 1f
            // This branch animates the other way, from 0f up to 1f.
            val animatableWidth = remember { Animatable(0f) }
            val animationSpecWidth = remember {
                // Two runs of 400 ms, about 800 ms in all, which is quicker than the left branch.
                repeatable<Float>(
                    iterations = 2,
                    animation = tween(
                        durationMillis = 400,
                    )
                )
            }
            LaunchedEffect(Unit) {
                animatableWidth.animateTo(
                    targetValue = maxWidth,
                    animationSpec = animationSpecWidth,
                )
            }
            Icon(
                painter = painterResource(id = R.drawable.baseline_keyboard_double_arrow_right_24),
                contentDescription = null,
                modifier = modifier
                    .drawWithContent {
                        drawContent()

                        // For a value v, the band spans from (1 - v) times the width to the right
                        // edge. So this band also grows leftward from the right edge: at v = 0.3
                        // it covers the rightmost 30%.
                        drawRect(
                            color = Color.White.copy(alpha = 0.7f),
                            topLeft = Offset(size.width * (1f - animatableWidth.value), 0f),
                            size = size.copy(
                                width = size.width * animatableWidth.value
                            ),
                            blendMode = BlendMode.SrcAtop
                        )
                    },
            )
        }
    }
}

@Composable
@PreviewDynamic
private fun DoubleTapIndicatorPreview(){
    // With `isLeft` false, the preview shows the right-arrow branch.
    DoubleTapIndicator(
        isLeft = false,
    )
}
