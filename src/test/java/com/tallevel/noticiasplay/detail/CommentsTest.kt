package com.tallevel.noticiasplay.detail

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.dataStore
import com.tallevel.noticiasplay.portadas.closeAll
import com.tallevel.noticiasplay.portadas.openDetailFromCover
import com.tallevel.noticiasplay.portadas.settleUntil
import com.tallevel.noticiasplay.portadas.shows
import com.tallevel.noticiasplay.portadas.tap
import com.tallevel.noticiasplay.portadas.texts
import com.tallevel.noticiasplay.portadas.type
import com.tallevel.noticiasplay.services.DetailPlaybackService
import com.tallevel.noticiasplay.media.MediaHost
import com.tallevel.testing.StandInServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** Comments of an article in the detail (the stand-in holds two for article 101, stubs/data/comentarios.json). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CommentsTest {
    @get:Rule val server = StandInServer()
    // The paywall's rules and the shared database the splash set up end with the test.
    @get:Rule val fresh = MediaHost.FreshProcess()
    private val app = RuntimeEnvironment.getApplication()
    private val service = Robolectric.buildService(DetailPlaybackService::class.java).create()

    @Before fun setUp() {
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught in ${t.name}: $e") }.also { ShadowLog.stream = System.out }
        // The reader has not yet agreed to see comments.
        runBlocking { app.dataStore.edit { it.remove(booleanPreferencesKey("allow_comments")) } }
    }

    @After fun close() {
        closeAll()
        service.destroy()
    }

    @Test
    fun theArticleShowsItsCommentCountFromTheStandIn() {
        val detail = openDetailFromCover(2, "Aprueban nuevo plan de movilidad", service.get())
        assertTrue(settleUntil(15) { shows(detail, "Ver Comentarios") })
        val shown = texts(detail.window.decorView)
        assertEquals("2", shown[shown.indexOf("Cantidad de comentarios") + 1])
        // Seeing them is asked first, with the config's warning.
        assertTrue(tap(detail, "Ver Comentarios"))
        assertTrue(settleUntil(5) { shows(detail, app.getString(R.string.btn_aceptar).uppercase()) })
    }

    @Test
    fun postingWithoutASubscriptionIsRefused() {
        val detail = openDetailFromCover(2, "Aprueban nuevo plan de movilidad", service.get())
        assertTrue(settleUntil(15) { shows(detail, "Cantidad de comentarios") })
        assertTrue(type("Nombre", "Ana"))
        assertTrue(type("Ciudad", "Monterrey"))
        assertTrue(type("Comentario", "Que avance pronto."))
        assertTrue(tap(detail, app.getString(R.string.art_msg_enviar_comentario).uppercase()))
        assertTrue(settleUntil(15) { shows(detail, app.getString(R.string.msg_comentario_suscriptor)) })
    }
}
