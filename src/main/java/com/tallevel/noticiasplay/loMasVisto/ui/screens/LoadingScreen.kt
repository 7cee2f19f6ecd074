/*
 * Shows a black full-screen loading view with the logo pulsing at its center: a coroutine flips a
 * flag on a timer, and animateFloatAsState turns each flip into a smooth scale change.
 */
package com.tallevel.noticiasplay.loMasVisto.ui.screens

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
    var isScaledUp by remember { mutableStateOf(false) }
    // Targets alternate between 0.3 and 0.24, so the logo grows by a quarter, then shrinks back.
    val scale by animateFloatAsState(
        if (isScaledUp) 0.3f else 0.24f,
    )

    // Keyed on Unit, the loop starts once and is cancelled when the logo leaves composition.
    LaunchedEffect(Unit) {
        while (true) {
            // A flip every 340 ms gives a full pulse of 680 ms.
            delay(340)
            isScaledUp = !isScaledUp
        }
    }

    Icon(
        painter = painterResource(R.drawable.logo),
        contentDescription = null,
        modifier = Modifier.scale(scale),
        tint = colorResource(R.color.splash_logo)
    )
}
