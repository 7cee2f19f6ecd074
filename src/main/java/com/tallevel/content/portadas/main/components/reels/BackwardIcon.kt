/*
 * Draws the ten-second replay icon at a fixed 36 dp, tinted with the caller's color and labelled
 * "Backward" for accessibility.
 */
package com.tallevel.content.portadas.main.components.reels

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Suppress("FunctionName")
@Composable
fun BackwardIcon(color: Color) {
    // No modifier parameter is taken, so callers can't change the size.
    Icon(
        imageVector = Icons.Default.Replay10,
        contentDescription = "Backward",
        modifier = Modifier.size(36.dp),
        tint = color
    )
}
