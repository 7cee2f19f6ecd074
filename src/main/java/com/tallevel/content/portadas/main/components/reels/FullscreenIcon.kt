/*
 * Shows a close icon while fullscreen and an expand icon otherwise, both with the default icon
 * size and tint.
 */
package com.tallevel.content.portadas.main.components.reels

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.OpenInFull
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Suppress("FunctionName")
@Composable
fun FullscreenIcon(isFullscreen: Boolean) {
    // Only the image depends on the flag; the label is identical in both branches.
    if (isFullscreen) Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Fullscreen"
    ) else Icon(
        imageVector = Icons.Default.OpenInFull,
        contentDescription = "Fullscreen"
    )
}
