/*
 * Closed set of outcomes the video player reports: a loaded video with an optional recommendation
 * id, share and native video failures, and newsletter results.
 */
package com.tallevel.grdroid.video_player.domain

import com.tallevel.grdroid.media.Video

sealed class VideoPlayerEvents {
    data class VideoLoaded(val video: Video, val recommendationId: String?) : VideoPlayerEvents()

    data object ShareError : VideoPlayerEvents()

    data object MissingNativeVideo : VideoPlayerEvents()
    data object NativeVideoError : VideoPlayerEvents()

    data object NewsletterError : VideoPlayerEvents()
    data class NewsletterInserted(val message: String?) : VideoPlayerEvents()
}
