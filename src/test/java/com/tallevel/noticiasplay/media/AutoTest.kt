package com.tallevel.noticiasplay.media

import android.content.ComponentName
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaItem.RequestMetadata
import androidx.media3.session.MediaBrowser
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture
import com.tallevel.noticiasplay.auto.AutoPlaybackService
import com.tallevel.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork

/** Android Auto: AutoPlaybackService's library (tabs of the stand-in's Auto config, their notes), search, no-access audio. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (see MediaHost): the app's background work keeps touching process-wide state.
@Config(instrumentedPackages = ["com.tallevel.noticiasplay.media"])
class AutoTest {
    @get:Rule val server = StandInServer()
    @get:Rule val fresh = MediaHost.FreshProcess()

    private fun <T> await(future: ListenableFuture<T>): T {
        assertTrue(MediaHost.settleUntil { future.isDone })
        return future.get()
    }

    /** What the car does: binds the library service (the system reports the network to it) and connects a browser. */
    private fun connect(): MediaBrowser {
        MediaHost.loadConfig()
        val service = MediaHost.bindable(AutoPlaybackService::class.java)
        val connectivity = MediaHost.app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork ?: ShadowNetwork.newInstance(1)) }
        // The network's download fills the tree first, so the browser's first look starts no second one
        // (a second download rebuilds the tree, which reads empty meanwhile).
        assertTrue(MediaHost.settleUntil { service.browseTree.tabs.isNotEmpty() })
        val token = SessionToken(MediaHost.app, ComponentName(MediaHost.app, AutoPlaybackService::class.java))
        val browser = await(MediaBrowser.Builder(MediaHost.app, token).buildAsync())
        // The service answers once its download is in (an error before).
        assertTrue(MediaHost.settleUntil { !children(browser, "/").isNullOrEmpty() })
        return browser
    }

    private fun children(browser: MediaBrowser, id: String): List<MediaItem>? = await(browser.getChildren(id, 0, 50, null)).value

    private fun List<MediaItem>.titles() = map { it.mediaMetadata.title.toString() }

    @Test
    fun aBrowserWalksTabsAndNotesAndSearches() {
        val browser = connect()
        assertEquals("/", await(browser.getLibraryRoot(null)).value!!.mediaId)
        val tabs = children(browser, "/")!!
        assertEquals(listOf("Noticias", "Opinión"), tabs.titles())
        assertEquals(listOf("Aprueban nuevo plan de movilidad", "Lluvias ligeras y frío", "El equipo local gana la final"),
            children(browser, tabs[0].mediaId)!!.titles())
        // Search (on in the served config) looks in the notes' titles and summaries, accents aside.
        await(browser.search("CIUDAD", null))
        assertEquals(listOf("La ciudad que queremos"), await(browser.getSearchResult("CIUDAD", 0, 10, null)).value!!.titles())
        // "Play Opinión" by voice: the tab named in the query is queued.
        browser.setMediaItem(MediaItem.Builder().setRequestMetadata(RequestMetadata.Builder().setSearchQuery(" Opinion").build()).build())
        assertTrue(MediaHost.settleUntil { browser.mediaItemCount == 2 && browser.getMediaItemAt(1).mediaMetadata.title.toString() == "El valor de leer en voz alta" })
    }

    @Test
    fun aClosedUserHearsTheNoAccessAudioUntilTheAppReportsASubscriber() {
        val browser = connect()
        // Playing a note queues its tab: the paid note plays the no-access audio, the free one its own.
        browser.setMediaItem(children(browser, "opinion")!![0])
        assertTrue(MediaHost.settleUntil { browser.mediaItemCount == 2 && browser.getMediaItemAt(0).localConfiguration != null })
        assertEquals(listOf("premium", "nota402").map { "${server.base}/audio/$it.mp3" },
            (0 until 2).map { browser.getMediaItemAt(it).localConfiguration!!.uri.toString() })
        // Test code only: the phone app reports a subscriber (AUTH 1); the paid note then plays its own audio.
        val auth = Bundle().apply { putInt("AUTH", 1) }
        await(browser.sendCustomCommand(SessionCommand("AUTH_CHANGE", auth), auth))
        browser.setMediaItem(children(browser, "opinion")!![0])
        assertTrue(MediaHost.settleUntil { browser.getMediaItemAt(0).localConfiguration?.uri.toString() == "${server.base}/audio/nota401.mp3" })
    }
}
