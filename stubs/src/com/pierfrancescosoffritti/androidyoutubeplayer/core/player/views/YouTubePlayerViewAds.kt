// Stand-in for YouTubePlayerView.initialize(listener, options, videoId, adTagUrl, vpaidMode) of a later
// android-youtube-player that plays ads (not in the served core 12.1.2, served by no registry). Ad services
// are not rebuilt: the ad tag and VPAID mode are dropped, and the served core's initialize loads the video.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.VPAIDMode

fun YouTubePlayerView.initialize(
    youTubePlayerListener: YouTubePlayerListener,
    playerOptions: IFramePlayerOptions,
    videoId: String?,
    adTagUrl: String?,
    vpaidMode: VPAIDMode,
) {
    // The served view refuses a manual initialize while it initializes itself when attached.
    enableAutomaticInitialization = false
    initialize(youTubePlayerListener, true, playerOptions, videoId)
}
