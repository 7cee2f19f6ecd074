/*
 * Shows one of two drawables at a fixed 32 dp square, chosen by the playback flag, and
 * playPauseIcon wraps construction and invocation in one call.
 */
package com.tallevel.noticiasplay.playlists.presentation.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

private class AudioPlayerPlayPauseIcon(
    private val isPlaying: Boolean
) {
    @Composable
    operator fun invoke() {
        // True selects the pause drawable and false the play drawable; no tint is passed, so
        // Icon's default content-color tint applies.
        Icon(
            painter = if (isPlaying)
                painterResource(id = R.drawable.ic_pause)
            else
                painterResource(id = R.drawable.ic_play),
            contentDescription = null,
            modifier = Modifier.size(32.dp)
        )
    }
}

@Composable
internal fun playPauseIcon(isPlaying: Boolean) = AudioPlayerPlayPauseIcon(isPlaying)()
