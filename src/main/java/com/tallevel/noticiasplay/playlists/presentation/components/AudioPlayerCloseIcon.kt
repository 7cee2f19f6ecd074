/*
 * Draws the close drawable as a decorative Icon, tinted with the caller's color or, when that is
 * null, the theme's secondary color.
 */
package com.tallevel.noticiasplay.playlists.presentation.components

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.tallevel.noticiasplay.R

private class AudioPlayerCloseIcon(
    private val contentColor: Color?
) {
    @Composable
    operator fun invoke() {
        Icon(
            painter = painterResource(id = R.drawable.ic_close),
            contentDescription = null,
            tint = contentColor ?: MaterialTheme.colorScheme.secondary
        )
    }
}

/**
 * Builds a fresh wrapper on each call and invokes it at once, so no state outlives the
 * composition.
 */
@Composable
internal fun closeIcon(iconColor: Color?) = AudioPlayerCloseIcon(iconColor)()
