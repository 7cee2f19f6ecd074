/*
 * Picks the volume icon from the muted flag, showing a muted speaker when true and a sounding
 * speaker when false, mirrored in right-to-left layouts.
 */
package com.tallevel.content.portadas.main.components.reels

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeMute
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Suppress("FunctionName")
@Composable
fun MuteIcon(muted: Boolean) {
    // Each label names the action a tap would take rather than the current state.
    if (muted) Icon(
        imageVector = Icons.AutoMirrored.Filled.VolumeMute,
        contentDescription = "Volume up"
    ) else Icon(
        imageVector = Icons.AutoMirrored.Filled.VolumeUp,
        contentDescription = "Mute"
    )
}
