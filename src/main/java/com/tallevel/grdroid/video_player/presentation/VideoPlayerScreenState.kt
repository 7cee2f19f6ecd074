/*
 * Immutable state for the video player screen: the current video, the discover list with its
 * loading, error and empty flags, an optional ad tag URL and the play mode.
 */
package com.tallevel.grdroid.video_player.presentation

import com.tallevel.grdroid.media.Video

data class VideoPlayerScreenState(
    val loadingDiscover: Boolean = true,
    val errorDiscover: Boolean = false,
    val video: Video = Video(),
    val discover: List<Video> = listOf(),
    val insertingNewsletter: Boolean = false,
    val adTagUrl: String? = null,
    val playMode: PlayMode = PlayMode.Youtube,
    val noDiscover: Boolean = false
) {
    enum class PlayMode {
        Youtube, Native
    }
}
