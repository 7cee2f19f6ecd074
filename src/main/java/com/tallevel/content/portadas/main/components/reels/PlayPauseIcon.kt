/*
 * Draws the play or pause icon from app drawables at 52 dp, larger than the 36 dp seek icons,
 * tinted by the caller.
 */
package com.tallevel.content.portadas.main.components.reels

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.tallevel.grdroid.R

@Suppress("FunctionName")
@Composable
fun PlayPauseIcon(isPlaying: Boolean, color: Color) {

    // Playing shows pause and stopped shows play, matching the label below.
    val playPauseDrawableRes = if (isPlaying) {
        R.drawable.ic_pause
    } else {
        R.drawable.ic_play
    }

    Icon(
        painter = painterResource(id = playPauseDrawableRes),
        contentDescription = if (isPlaying) "Pause" else "Play",
        modifier = Modifier.size(52.dp),
        tint = color
    )
}
