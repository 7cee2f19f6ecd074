/*
 * Runs one ExoPlayer inside a media3 MediaSession for as long as the service lives. onCreate
 * builds the player and the session, onGetSession hands that one session to every controller that
 * binds, and onDestroy releases both. Subclasses supply currentActivity and sessionId, which
 * onCreate reads, so they must be set before onCreate runs; property initializers in the subclass
 * satisfy this. When the app's task is removed, the service stops only if nothing is queued or set
 * to play.
 */
package com.tallevel.noticiasplay.services

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService

/**
 * Plays audio in the background through a media3 session that the screens reach with a
 * MediaController. Each subclass names the screen its notification opens and its session id.
 */
abstract class BackgroundPlaybackService : MediaSessionService() {

    abstract var currentActivity: Class<out Activity>

    abstract var sessionId: String

    private var mediaSession: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        // The true flag lets the player manage audio focus itself. Handling audio becoming noisy
        // pauses playback when the output is unplugged.
        val player = ExoPlayer.Builder(this)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.AUDIO_CONTENT_TYPE_SPEECH)
                    .build(),
                true
            )
            .setHandleAudioBecomingNoisy(true)
            .build()
        // Tapping the session's notification opens currentActivity. SINGLE_TOP reuses that screen
        // when it is already on top instead of stacking a new copy.
        val sessionActivity = PendingIntent.getActivity(
            this, 0,
            Intent(this, currentActivity).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        mediaSession = MediaSession.Builder(this, player)
            .setId(sessionId)
            .setSessionActivity(sessionActivity)
            .build()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Nothing playing: the service goes with the app's task.
        val player = mediaSession?.player
        // The service stops when there is no session, when playWhenReady is false, or when the
        // playlist is empty. Otherwise playback keeps the service alive after the task is swiped
        // away.
        if (player == null || !player.playWhenReady || player.mediaItemCount == 0) {
            stopSelf()
        }
    }

    override fun onDestroy() {
        // The player is released before the session that wraps it. mediaSession is cleared
        // afterwards, so onGetSession returns null from then on.
        mediaSession?.run {
            player.release()
            release()
        }
        mediaSession = null
        super.onDestroy()
    }
}
