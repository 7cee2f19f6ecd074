package com.tallevel.grdroid.video_player.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import com.tallevel.grdroid.media.Video
import com.tallevel.grdroid.video_player.presentation.VideoPlayerScreenState

/**
 * The discover list as the side panel of big screens: it takes the screen's top and end insets, and
 * its bottom inset goes inside the list so the rows scroll under the bottom bar.
 */
@Composable
fun DiscoverPanel(state: VideoPlayerScreenState, onClick: (Video) -> Unit, padding: PaddingValues) {
    DiscoverList(
        modifier = Modifier
            .fillMaxHeight()
            .padding(
                top = padding.calculateTopPadding(),
                end = padding.calculateEndPadding(LocalLayoutDirection.current)
            ),
        state = state,
        onClick = onClick,
        contentPadding = PaddingValues(bottom = padding.calculateBottomPadding())
    )
}
