/*
 * Renders a 32 dp playback-toggle icon as a composable function object for a no-argument slot. Its
 * image is fixed by the isPlaying value given at construction.
 */
package com.tallevel.noticiasplay.core.presentation.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

internal class PlayPauseIcon(
    private val isPlaying: Boolean
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            modifier = Modifier.size(32.dp),
            painter = if (isPlaying) {
                painterResource(R.drawable.ic_pause)
            } else {
                painterResource(R.drawable.ic_play)
            },
            contentDescription = null
        )
    }
}
