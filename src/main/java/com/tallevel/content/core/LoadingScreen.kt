/*
 * Shows a full-screen solid background with the logo drawable centred, tinted with the splash logo
 * colour, and pulsing in size without end. An infinite transition drives one float between 0.3 and
 * 0.45, and a graphics layer reads it to scale the icon, so the icon's layout size stays fixed
 * while only its drawn size changes.
 */
package com.tallevel.content.core

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Devices.PIXEL_TABLET
import androidx.compose.ui.tooling.preview.Preview
import com.tallevel.ui.R

@Composable
fun LoadingScreen(modifier: Modifier = Modifier, color: Color = Color.Black) {
    val infiniteTransition = rememberInfiniteTransition("loading screen")
    // Each leg takes 500 ms with linear easing, and Reverse mode plays it back, so one
    // grow-and-shrink cycle lasts 1000 ms; for example, at 250 ms the ratio is 0.375.
    val logoRatio by infiniteTransition.animateFloat(
        initialValue = 0.3f, targetValue = 0.45f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 500, easing = LinearEasing
            ), repeatMode = RepeatMode.Reverse
        ), label = "loading screen ratio"
    )
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(color),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(R.drawable.logo),
            contentDescription = null,
            tint = colorResource(R.color.splash_logo),
            modifier = Modifier.graphicsLayer {
                // The animated value is read inside the graphicsLayer block, so each frame updates
                // the layer's scale without recomposing or re-measuring the icon.
                scaleX = logoRatio
                scaleY = logoRatio
            }
        )
    }
}

@Preview(showBackground = true, device = PIXEL_TABLET)
@Composable
private fun LoadingScreen2Preview() {
    // All defaults are used, so the preview shows the pulsing logo on black.
    LoadingScreen()
}
