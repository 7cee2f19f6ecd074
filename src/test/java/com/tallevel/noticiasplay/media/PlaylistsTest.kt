package com.tallevel.noticiasplay.media

import android.content.ComponentName
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.tallevel.content.findViews
import com.tallevel.grdroid.cierre.WebViewCierre
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.playlists.PlaylistActivity
import com.tallevel.noticiasplay.playlists.di.PlaylistModule
import com.tallevel.noticiasplay.playlists.data.local.database.PlaylistDatabase
import com.tallevel.noticiasplay.playlists.domain.entities.FavoriteColumn
import com.tallevel.noticiasplay.playlists.domain.models.AudioNote
import com.tallevel.noticiasplay.playlists.presentation.viewModels.AudioPlayerViewModel
import com.tallevel.noticiasplay.playlists.services.PlaylistPlaybackService
import com.tallevel.noticiasplay.portadas.tapExactly
import com.tallevel.noticiasplay.portadas.texts
import com.tallevel.testing.StandInServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** "Escuchar notas" (gr://escuchar): lists, playback, favourite columns, list/mosaic mode, paywall. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (see MediaHost): the app's background work (access checks, Firebase) keeps
// touching process-wide state after a test ends. A tall screen: the three playlists show unscrolled.
@Config(instrumentedPackages = ["com.tallevel.noticiasplay.media"], qualifiers = "w360dp-h1200dp")
class PlaylistsTest {
    @get:Rule val server = StandInServer()
    @get:Rule val fresh = MediaHost.FreshProcess()

    private fun open(paid: Boolean = true, again: Boolean = false): PlaylistActivity {
        if (!again) {
            MediaHost.loadConfig()
            if (paid) MediaHost.paid()
            MediaHost.bindable(PlaylistPlaybackService::class.java)
        }
        MainActivity.Intents.openContent(MediaHost.app, 1, "com.tallevel.noticiasplay.playlists.PlaylistActivity", "Escuchar Notas", null)
        val activity = MediaHost.startNext(PlaylistActivity::class.java)
        assertTrue(MediaHost.settleUntil { "Lo más escuchado" in texts(activity.window.decorView) })
        return activity
    }

    @Test
    fun listsLoadAndATappedNotePlaysThroughThePlaybackService() {
        val activity = open()
        // The screen queues a tapped note only through its own controller, which connects on the IO threads.
        assertTrue(MediaHost.settleUntil { activity.playerViewModel.mediaController.value != null })
        assertTrue(tapExactly(activity, "Lluvias ligeras y frío"))
        val token = SessionToken(MediaHost.app, ComponentName(MediaHost.app, PlaylistPlaybackService::class.java))
        val future = MediaController.Builder(MediaHost.app, token).buildAsync()
        assertTrue(MediaHost.settleUntil { future.isDone })
        val controller = future.get()
        // The notes come from the stand-in on the player's own threads: on a loaded machine that takes a while.
        assertTrue(MediaHost.settleUntil(60) { controller.mediaItemCount == 3 })
        // The section's notes are queued with the stand-in's audio; the short notes play on from the tapped one.
        assertEquals(listOf("101", "102", "201").map { "${server.base}/audio/nota$it.mp3" },
            (0 until 3).map { controller.getMediaItemAt(it).localConfiguration?.uri.toString() })
        assertTrue(controller.currentMediaItemIndex >= 1)
        assertTrue(MediaHost.settleUntil { texts(activity.window.decorView).any { it.endsWith("de 3") } })
    }

    /** A section queued before the player connects is kept; removing a section keeps a note queued under another one. */
    @Test
    fun queuedSectionsKeepTheirNotes() {
        val note = AudioNote(title = "Lluvias ligeras y frío", mp3Url = "${server.base}/audio/nota102.mp3")
        val player = open().playerViewModel
        // A second player whose controller has not connected yet (the main looper has not run).
        val early = AudioPlayerViewModel(MediaHost.app)
        early.addToQueue(listOf(note), "Lo más escuchado")
        assertEquals(listOf(note), early.uiState.value.queue)
        assertTrue(MediaHost.settleUntil { player.mediaController.value != null })
        player.addToQueue(listOf(note), "Lo más escuchado")
        player.addToQueue(listOf(note), "Noticias")
        player.removeFromQueue(listOf(note), "Lo más escuchado")
        assertEquals(listOf(note), player.uiState.value.queue)
    }

    @Test
    fun aClosedUserGetsThePaywallOverThePlaylists() {
        val activity = open(paid = false)
        assertTrue(MediaHost.settleUntil { findViews<WebViewCierre>(activity.window.decorView).isNotEmpty() })
        val page = findViews<WebViewCierre>(activity.window.decorView).first()
        assertTrue(shadowOf(page).lastLoadedUrl, shadowOf(page).lastLoadedUrl.startsWith("${server.base}/acceso/opciones.html"))
    }

    @Test
    fun favouriteColumnsAreKeptAndReadBack() {
        // A columnist starred in an opinion article (the detail's star) is a row of the playlists' database.
        val favourites = PlaylistDatabase.getDatabase(MediaHost.app).favoriteColumnDao()
        runBlocking { favourites.insert(FavoriteColumn(editorId = "ED1")) }
        val activity = open()
        // Only the favourite columnist's note shows under "Columnas Favoritas", and in its section.
        assertTrue(MediaHost.settleUntil { "La ciudad que queremos" in texts(activity.window.decorView) })
        assertFalse("El valor de leer en voz alta" in texts(activity.window.decorView))
        assertTrue(tapExactly(activity, "Columnas Favoritas"))
        assertTrue(MediaHost.settleUntil { "CARMEN VILLARREAL" in texts(activity.window.decorView) })
        // Unstarred there, the column is dropped when the user leaves the section.
        assertTrue(MediaHost.clickIconBeside(activity, "La ciudad que queremos"))
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(MediaHost.settleUntil { runBlocking { favourites.getAllFavoriteColumns().first() }.isEmpty() })
        assertTrue(MediaHost.settleUntil { "La ciudad que queremos" !in texts(activity.window.decorView) })
    }

    @Test
    fun theListModeIsKeptForTheNextVisit() {
        val first = open()
        assertTrue(tapExactly(first, "Ver como lista"))
        assertTrue(MediaHost.settleUntil { "Ver como mosaico" in texts(first.window.decorView) })
        // The mode is stored in the playlists' preferences (DataStore is_list_mode) and read by the next screen.
        val stored = PlaylistModule.provideDataStore(MediaHost.app)
        assertTrue(MediaHost.settleUntil { runBlocking { stored.data.first()[booleanPreferencesKey("is_list_mode")] } == true })
        first.finish()
        val second = open(again = true)
        assertTrue(MediaHost.settleUntil { "Ver como mosaico" in texts(second.window.decorView) })
    }
}
