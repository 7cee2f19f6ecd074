/*
 * Shows a full-screen black loading screen with the app logo centred and pulsing. A flag flips
 * every 340 ms, and an animated float chases the scale that flag selects.
 */
package com.tallevel.noticiasplay.playlists.presentation.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import com.tallevel.noticiasplay.R
import kotlinx.coroutines.delay

@Composable
fun LoadingScreen() {
    Box(
        modifier = Modifier
            .background(Color.Black)
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        LogoPulseAnimation()
    }
}

@Composable
fun LogoPulseAnimation() {
    val maxScale = 0.50f
    val minScale = 0.46f
    // Held across recompositions; true targets the larger scale.
    var incrementScale by remember { mutableStateOf(false) }
    // Each flip retargets the animation, so the logo eases between 46% and 50% of its size.
    val animatedValue by animateFloatAsState(if (incrementScale) maxScale else minScale)
    // Keyed on Unit, the loop starts once on entering composition and is cancelled on leaving it.
    LaunchedEffect(Unit) {
        // Toggle the target scale periodically so the logo pulses
        while (true) {
            // One full grow-and-shrink cycle takes two toggles, 680 ms.
            delay(340L)
            incrementScale = !incrementScale
        }
    }
    Icon(
        painter = painterResource(id = R.drawable.logo),
        contentDescription = null,
        modifier = Modifier.scale(animatedValue),
        tint = colorResource(id = R.color.splash_logo)
    )
}
