package com.tallevel.noticiasplay.media

import android.content.ComponentName
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.activities.RadioActivity
import com.tallevel.noticiasplay.portadas.texts
import com.tallevel.noticiasplay.radio.presentation.services.RadioPlaybackService
import com.tallevel.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (see MediaHost): the app's background work (access checks, Firebase) keeps
// touching process-wide state after a test ends.
@Config(instrumentedPackages = ["com.tallevel.noticiasplay.media"])
class RadioTest {
    @get:Rule val server = StandInServer()
    @get:Rule val fresh = MediaHost.FreshProcess()

    /** gr://radio opens RadioActivity: the station's texts show and its stream plays through RadioPlaybackService. */
    @Test
    fun stationLoadsAndPlays() {
        MediaHost.loadConfig()
        MediaHost.bindable(RadioPlaybackService::class.java)
        MainActivity.Intents.openContent(MediaHost.app, 1, "com.tallevel.noticiasplay.activities.RadioActivity", "Radio Ejemplo", null)
        val activity = MediaHost.startNext(RadioActivity::class.java)
        assertTrue(MediaHost.settleUntil { "Radio Noticias" in texts(activity.window.decorView) })
        val texts = texts(activity.window.decorView)
        assertTrue(texts.toString(), texts.any { it.contains("Noticias y música en vivo") })
        // A second controller on the same session sees what the screen asked the service to play.
        val token = SessionToken(MediaHost.app, ComponentName(MediaHost.app, RadioPlaybackService::class.java))
        val future = MediaController.Builder(MediaHost.app, token).buildAsync()
        assertTrue(MediaHost.settleUntil { future.isDone })
        val controller = future.get()
        assertTrue(MediaHost.settleUntil { controller.mediaItemCount > 0 })
        assertEquals("${server.base}/audio/radio.mp3", controller.getMediaItemAt(0).localConfiguration?.uri.toString())
        assertTrue(controller.playWhenReady)
    }
}
