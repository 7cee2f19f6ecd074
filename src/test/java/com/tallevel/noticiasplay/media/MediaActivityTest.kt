package com.tallevel.noticiasplay.media

import android.Manifest
import android.app.NotificationManager
import android.os.Bundle
import androidx.media3.ui.PlayerView
import com.google.firebase.messaging.RemoteMessage
import com.tallevel.content.findViews
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.activities.MediaActivity
import com.tallevel.noticiasplay.fcm.FCMMessagingService
import com.tallevel.noticiasplay.features.prepareScreens
import com.tallevel.noticiasplay.portadas.launch
import com.tallevel.noticiasplay.portadas.tap
import com.tallevel.noticiasplay.portadas.texts
import com.tallevel.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The video player (MediaActivity) as the app opens it for a video push. The photo store's grid
 * (FototiendaAdapter) and the gallery's pages (GalleryPageFragment), which call the same
 * MediaActivity.openVideo, are shown by no screen of the app.
 */
@RunWith(RobolectricTestRunner::class)
class MediaActivityTest {
    @get:Rule val server = StandInServer()
    @get:Rule val fresh = MediaHost.FreshProcess()

    /** Its notification opens MainActivity, whose push dialog's "Ver más" opens the video: the player gets its URL and is asked to play. */
    @Test
    fun aVideoPushOpensThePlayerOnItsUrl() {
        MediaHost.loadConfig()
        prepareScreens(MediaHost.app)
        shadowOf(MediaHost.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Robolectric.buildService(FCMMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(Bundle().apply {
            mapOf("from" to "1234", "tpo" to "mmd", "itp" to "2", "pdo" to "202", "sec" to "3", "msg" to "Video",
                "rsm" to "Los goles de la temporada").forEach { (k, v) -> putString(k, v) }
        }))
        val tap = shadowOf(MediaHost.app.getSystemService(NotificationManager::class.java)).allNotifications.last().contentIntent
        val main = launch(MainActivity::class.java, shadowOf(tap).savedIntent)
        assertTrue(MediaHost.settleUntil { "Ver más" in texts(main) })
        // Test code only: video 202 is for subscribers, and the user is one (the stand-in never says so).
        MediaHost.paid()
        assertTrue(tap(main, "Ver más"))
        val media = MediaHost.startNext(MediaActivity::class.java)
        val player = { findViews<PlayerView>(media.window.decorView).singleOrNull()?.player }
        assertTrue(MediaHost.settleUntil { player()?.currentMediaItem != null })
        assertEquals("http://127.0.0.1:8780/media/video202.mp4", player()!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertTrue(player()!!.playWhenReady)
    }
}
