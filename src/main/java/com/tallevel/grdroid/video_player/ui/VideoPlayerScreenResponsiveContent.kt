/*
 * Renders the discover list for the video player screen as a callable composable, passing it the
 * screen state and the click handler.
 */
package com.tallevel.grdroid.video_player.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.tallevel.grdroid.media.Video
import com.tallevel.grdroid.video_player.presentation.VideoPlayerScreenState
import com.tallevel.grdroid.video_player.ui.components.DiscoverList

class VideoPlayerScreenResponsiveContent(
    private val state: VideoPlayerScreenState,
    private val onClick: (Video) -> Unit,
    private val paddingValues: PaddingValues
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        // Of the given padding only the bottom inset is kept, so the top and side values are
        // dropped while the list fills the available height.
        DiscoverList(
            modifier = Modifier.fillMaxHeight(),
            state = state,
            onClick = onClick,
            contentPadding = PaddingValues(bottom = paddingValues.calculateBottomPadding())
        )
    }
}
