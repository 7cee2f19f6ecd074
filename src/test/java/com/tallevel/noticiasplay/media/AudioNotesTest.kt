package com.tallevel.noticiasplay.media

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.widget.VideoView
import com.tallevel.content.data.portadas.PortadaDiskDataSource
import com.tallevel.content.data.portadas.PortadaJsonSource
import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.activities.NoticiasAudioActivity
import com.tallevel.noticiasplay.adapters.ExpandablePlaylistAdapter
import com.tallevel.noticiasplay.dataStore
import com.tallevel.noticiasplay.objects.ArticuloAudio
import com.tallevel.noticiasplay.portadas.texts
import com.tallevel.noticiasplay.utilities.DownloadNews
import com.tallevel.testing.StandInServer
import java.io.File
import java.net.URL
import okhttp3.OkHttpClient
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo

/** The audio notes screen (NoticiasAudioActivity, the in-house ads' gr://escuchar): the sections' audio notes. */
@RunWith(RobolectricTestRunner::class)
// A tall screen: every section of the list shows.
@Config(instrumentedPackages = ["com.tallevel.noticiasplay.media"], qualifiers = "w360dp-h1200dp")
class AudioNotesTest {
    @get:Rule val server = StandInServer()
    @get:Rule val fresh = MediaHost.FreshProcess()

    @Test
    fun listsTheSectionsAudioNotesAndLoadsTheFirstIntoThePlayer() {
        MediaHost.loadConfig()
        // On Wi-Fi (the default update setting), the news download stores the sections and saves
        // their covers, where the screen reads its notes.
        val app = MediaHost.app
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        var downloaded = false
        DownloadNews(app, app.dataStore, PortadaDiskDataSource(File(app.filesDir, PortadaDiskDataSource.DIRECTORY)),
            PortadaJsonSource(OkHttpClient())).start { downloaded = true }
        assertTrue(MediaHost.settleUntil(60) { downloaded })

        MainActivity.Intents.openContent(app, 1, NoticiasAudioActivity::class.java.name, "Escuchar Notas", null)
        val activity = MediaHost.startNext(NoticiasAudioActivity::class.java)
        val note = "Audio: entrevista con la directora del museo"
        // The sections holding notes (among them the home cover and Cultura), the first one open on its
        // note; the first note is chosen: its title on top.
        assertTrue(MediaHost.settleUntil { texts(activity).count { it == note } == 2 })
        assertTrue(texts(activity).containsAll(listOf("Portada", "Cultura")))
        // Its audio is downloaded and handed to the player.
        val player = activity.findViewById<VideoView>(R.id.Audio_vid_player)
        assertTrue(MediaHost.settleUntil { shadowOf(player).videoPath != null })
        assertArrayEquals(URL("${server.base}/audio/nota303.mp3").readBytes(), File(shadowOf(player).videoPath).readBytes())
    }

    @Test
    fun aNewsUpdateMergesItsNotesAndListsANewSection() {
        val list = ExpandablePlaylistAdapter(MediaHost.app)
        val portada = SeccionLite().apply { id = 1; name = "Portada" }
        val cultura = SeccionLite().apply { id = 2; name = "Cultura" }
        fun notes(vararg ids: Int) = ids.map { n -> ArticuloAudio().apply { id = n } }
        list.swapData(listOf(portada), mapOf("Portada" to notes(1)), 1)
        // The update (merged into what plays) brings a new note and a section not listed before.
        list.swapData(listOf(portada, cultura), mapOf("Portada" to notes(1, 2), "Cultura" to notes(3)), 1, true)
        assertEquals(listOf(2, 1), (0 until list.groupCount).map(list::getChildrenCount))
    }
}
