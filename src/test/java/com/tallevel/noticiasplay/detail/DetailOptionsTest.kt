package com.tallevel.noticiasplay.detail

import android.app.Activity
import android.content.ComponentName
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.dataStore
import com.tallevel.noticiasplay.media.MediaHost
import com.tallevel.noticiasplay.portadas.click
import com.tallevel.noticiasplay.portadas.closeAll
import com.tallevel.noticiasplay.portadas.openDetailFromCover
import com.tallevel.noticiasplay.portadas.settleUntil
import com.tallevel.noticiasplay.portadas.shows
import com.tallevel.noticiasplay.portadas.tap
import com.tallevel.noticiasplay.portadas.topBar
import com.tallevel.noticiasplay.portadas.nodesWith
import com.tallevel.noticiasplay.services.DetailPlaybackService
import com.tallevel.testing.StandInServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** What a subscriber's top bar offers in the detail: font size, colour mode, the article's audio. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DetailOptionsTest {
    @get:Rule val server = StandInServer()
    @get:Rule val fresh = MediaHost.FreshProcess()
    private val app = RuntimeEnvironment.getApplication()
    init { MediaHost.bindable(DetailPlaybackService::class.java) }

    @Before fun setUp() {
        MediaHost.loadConfig()
        // Test code only: the reader is a subscriber (the stand-in never says so); the buttons are off otherwise.
        MediaHost.paid()
    }

    private fun open(): Activity {
        val detail = openDetailFromCover(2, "Abren registro para becas")
        assertTrue(settleUntil(30) { shows(detail, "constancia de estudios") && topBar(detail).size >= 4 })
        return detail
    }

    @Test
    fun fontSizeAndColourModeAreKeptForTheNextArticle() {
        var detail = open()
        // The font size button (second from the right) opens the dialog; its slider set to 20, accepted.
        assertTrue(click(topBar(detail).let { it[it.size - 2] }))
        assertTrue(settleUntil(10) { shows(detail, app.getString(R.string.change_font_size)) })
        val slider = nodesWith(SemanticsActions.SetProgress).single()
        slider.config[SemanticsActions.SetProgress].action!!.invoke(20f)
        assertTrue(tap(detail, "Aceptar"))
        // The colour mode button (rightmost) opens the sheet: night.
        assertTrue(click(topBar(detail).last()))
        assertTrue(settleUntil(10) { shows(detail, "Noche") })
        // Its three square tiles, left to right: system, night, day.
        val tiles = nodesWith(SemanticsActions.OnClick).filter { it.size.width == it.size.height && it.size.width > 150 }
        assertTrue(click(tiles.sortedBy { it.boundsInRoot.left }[1]))
        assertTrue(settleUntil(10) { runBlocking { app.dataStore.data.first()[stringPreferencesKey("color_mode")] } == "NIGHT_MODE" })
        closeAll()
        // Another detail opens with the size chosen.
        detail = open()
        assertTrue(click(topBar(detail).let { it[it.size - 2] }))
        assertTrue(settleUntil(10) { shows(detail, "20.0 sp") })
    }

    @Test
    fun theAudioButtonPlaysTheArticleThroughItsService() {
        val detail = open()
        // Left to right: back, then the audio button (on once the detail's controller has reached the service).
        val audio = { topBar(detail)[1] }
        assertTrue(settleUntil(30) { audio().config.getOrNull(SemanticsProperties.Disabled) == null })
        assertTrue(click(audio()))
        val token = SessionToken(app, ComponentName(app, DetailPlaybackService::class.java))
        val future = MediaController.Builder(app, token).buildAsync()
        assertTrue(settleUntil(30) { future.isDone })
        val controller = future.get()
        assertTrue(settleUntil(30) { controller.mediaItemCount > 0 })
        assertEquals("${server.base}/audio/nota103.mp3", controller.getMediaItemAt(0).localConfiguration?.uri.toString())
        assertTrue(controller.playWhenReady)
        controller.release()
    }
}
