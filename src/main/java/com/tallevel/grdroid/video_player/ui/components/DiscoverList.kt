/*
 * Shows a fixed "Te recomendamos..." header above a scrolling list of the videos in
 * state.discover, and passes the tapped video to onClick.
 */
package com.tallevel.grdroid.video_player.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.tallevel.grdroid.media.Video
import com.tallevel.grdroid.video_player.presentation.VideoPlayerScreenState

@Composable
fun DiscoverList(modifier: Modifier = Modifier, state: VideoPlayerScreenState, onClick: (Video) -> Unit, contentPadding: PaddingValues) {
    Column(modifier = modifier) {
        Text(
            text = "Te recomendamos...",
            modifier = Modifier.padding(8.dp),
            style = MaterialTheme.typography.titleMedium
        )

        // weight(1f) gives the list the column height left under the header, so only the list
        // scrolls.
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentPadding = contentPadding
        ) {
            // Rows are built lazily, one per index of state.discover, as they come into view.
            items(state.discover.size) { index ->
                val video = state.discover[index]
                // On tap, the video is read again from state.discover at this row's index.
                RecommendedVideoItem(video) { onClick(state.discover[index]) }
            }
        }
    }
}
