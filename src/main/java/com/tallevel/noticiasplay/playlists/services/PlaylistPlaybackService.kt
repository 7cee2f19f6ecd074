/*
 * Runs the shared background playback service for playlists, pointing it at PlaylistActivity and
 * the "PlaylistSession" session id.
 */
package com.tallevel.noticiasplay.playlists.services

import android.app.Activity
import com.tallevel.noticiasplay.playlists.PlaylistActivity
import com.tallevel.noticiasplay.services.BackgroundPlaybackService

class PlaylistPlaybackService : BackgroundPlaybackService() {
    override var currentActivity : Class<out Activity> = PlaylistActivity::class.java

    override var sessionId : String = "PlaylistSession"
}
