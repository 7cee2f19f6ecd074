package com.tallevel.noticiasplay.detail

import android.app.Activity
import android.content.Intent
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.ReportCommentActivity
import com.tallevel.noticiasplay.dataStore
import com.tallevel.noticiasplay.portadas.launch
import com.tallevel.noticiasplay.portadas.openDetailFromCover
import com.tallevel.noticiasplay.portadas.scrollTo
import com.tallevel.noticiasplay.portadas.settleUntil
import com.tallevel.noticiasplay.portadas.shows
import com.tallevel.noticiasplay.portadas.tap
import com.tallevel.noticiasplay.portadas.texts
import com.tallevel.noticiasplay.portadas.type
import com.tallevel.noticiasplay.services.DetailPlaybackService
import com.tallevel.noticiasplay.media.MediaHost
import com.tallevel.testing.StandInServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Comments of an article in the detail (the stand-in holds two for article 101, stubs/data/comentarios.json). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CommentsTest {
    @get:Rule val server = StandInServer()
    // The paywall's rules and the shared database the splash set up end with the test.
    @get:Rule val fresh = MediaHost.FreshProcess()
    private val app = RuntimeEnvironment.getApplication()
    init { MediaHost.bindable(DetailPlaybackService::class.java) }

    @Before fun setUp() {
        // The reader has not yet agreed to see comments.
        runBlocking { app.dataStore.edit { it.remove(booleanPreferencesKey("allow_comments")) } }
    }

    @Test
    fun theArticleShowsItsCommentCountFromTheStandIn() {
        val detail = openDetailFromCover(2, "Aprueban nuevo plan de movilidad")
        assertTrue(settleUntil(15) { shows(detail, "Ver Comentarios") })
        val shown = texts(detail.window.decorView)
        assertEquals("2", shown[shown.indexOf("Cantidad de comentarios") + 1])
        // Seeing them is asked first, with the config's warning.
        assertTrue(tap(detail, "Ver Comentarios"))
        assertTrue(settleUntil(5) { shows(detail, app.getString(R.string.btn_aceptar).uppercase()) })
    }

    @Test
    fun postingWithoutASubscriptionIsRefused() {
        val detail = openDetailFromCover(2, "Aprueban nuevo plan de movilidad")
        assertTrue(settleUntil(15) { shows(detail, "Cantidad de comentarios") })
        // The box's notice reads without markup.
        assertTrue(shows(detail, "Consulta el reglamento de comentarios."))
        assertTrue(type("Nombre", "Ana"))
        assertTrue(type("Ciudad", "Monterrey"))
        assertTrue(type("Comentario", "Que avance pronto."))
        assertTrue(tap(detail, app.getString(R.string.art_msg_enviar_comentario).uppercase()))
        assertTrue(settleUntil(15) { shows(detail, app.getString(R.string.msg_comentario_suscriptor)) })
    }

    /** "Ver Comentarios", then the config's warning accepted: the article's comments, as the stand-in lists them. */
    private fun showComments(detail: Activity) {
        assertTrue(settleUntil(60) { shows(detail, "Ver Comentarios") })
        // The reader scrolls down to the comments first.
        assertTrue(scrollTo(detail, "Ver Comentarios"))
        settleUntil(2) { false }
        assertTrue(tap(detail, "Ver Comentarios"))
        val accept = app.getString(R.string.btn_aceptar).uppercase()
        assertTrue(settleUntil(10) { shows(detail, accept) })
        assertTrue(tap(detail, accept))
        assertTrue(settleUntil(60) { shows(detail, "Dos años es mucho tiempo de obras.") })
    }

    @Test
    fun acceptingShowsTheArticlesCommentsFromTheStandIn() {
        val detail = openDetailFromCover(2, "Aprueban nuevo plan de movilidad")
        showComments(detail)
        assertTrue(server.requests.any { it.endsWith("/Comentarios") })
        assertTrue(shows(detail, "Ojalá lleguen las ciclovías a mi colonia."))
    }

    @Test
    fun reportingACommentMailsTheFormToTheModerators() {
        val detail = openDetailFromCover(2, "Aprueban nuevo plan de movilidad")
        showComments(detail)
        assertTrue(tap(detail, app.getString(R.string.report_comments)))
        assertTrue(settleUntil(10) { shadowOf(app).peekNextStartedActivity() != null })
        val asked = shadowOf(app).nextStartedActivity
        assertEquals(ReportCommentActivity::class.java.name, asked.component?.className)

        // The form: the recipients and subject come from the stand-in's denuncia.json.
        val report = launch(ReportCommentActivity::class.java, asked)
        assertTrue(settleUntil(60) { shows(report, "Reporte de comentario") })
        assertTrue(type(app.getString(R.string.your_name), "Ana"))
        assertTrue(type(app.getString(R.string.your_email), "ana@correo.invalid"))
        assertTrue(type(app.getString(R.string.your_comment), "Es ofensivo"))
        assertTrue(tap(report, app.getString(R.string.send)))

        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION") val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(listOf("moderacion@noticias.invalid"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("Reporte de comentario", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        val text = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, "Nombre: Ana" in text && "Correo electrónico: ana@correo.invalid" in text && "Comentario: Es ofensivo" in text)
    }
}
