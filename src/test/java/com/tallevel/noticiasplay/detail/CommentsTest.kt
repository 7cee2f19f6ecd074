/*
 * Drives the article detail, the cover and the comments screens under Robolectric on a 360x640 dp
 * screen, against the test server, and checks what the reader sees and which activities are
 * started. Most tests open article 101 from cover 2 with openDetailFromCover, poll the UI with
 * settleUntil, and act through tap, type and scrollTo. showComments is the shared path from the
 * detail's button through the consent dialog to the listed comments. setUp removes the
 * allow_comments preference so that dialog appears; agreed runs the splash setup and stores
 * ALLOW_VIEW_COMMENTS for tests that start other screens directly. Started activities are taken
 * from the shadow application and started with launch.
 */
package com.tallevel.noticiasplay.detail

import android.app.Activity
import android.content.Intent
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.ComentariosActivity
import com.tallevel.noticiasplay.activities.DetailActivity
import com.tallevel.noticiasplay.activities.PortadaActivity
import com.tallevel.noticiasplay.activities.ReportCommentActivity
import com.tallevel.noticiasplay.activities.ReportarComentarioActivity
import com.tallevel.noticiasplay.comentarios.ComentariosFragment
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.noticiasplay.objects.Articulo
import com.tallevel.noticiasplay.parser.ArticuloParser
import com.tallevel.noticiasplay.portadas.startLikeSplash
import com.tallevel.noticiasplay.portadas.views
import com.tallevel.noticiasplay.utilities.Utils
import android.view.View
import androidx.fragment.app.FragmentManager
import android.widget.TextView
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
    /**
     * Runs in init, so it takes effect for each test instance before any detail is opened.
     */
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
        // texts lists the window's texts in order, so the count is the entry right after its
        // label; the server holds two comments for this article.
        assertEquals("2", shown[shown.indexOf("Cantidad de comentarios") + 1])
        // Seeing them is asked first, with the config's warning.
        assertTrue(tap(detail, "Ver Comentarios"))
        // Button labels are compared in upper case, the form the test expects the dialog's button
        // to show.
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
        // The refusal is the msg_comentario_suscriptor string, looked up from resources rather
        // than written out.
        assertTrue(settleUntil(15) { shows(detail, app.getString(R.string.msg_comentario_suscriptor)) })
    }

    /** "Ver Comentarios", then the config's warning accepted: the article's comments, as the stand-in lists them. */
    private fun showComments(detail: Activity) {
        assertTrue(settleUntil(60) { shows(detail, "Ver Comentarios") })
        // The reader scrolls down to the comments first.
        assertTrue(scrollTo(detail, "Ver Comentarios"))
        // A condition that is never true makes settleUntil wait out its whole limit of 2, so the
        // scroll settles before the tap.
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
        // The server's request log must hold a call whose path ends in /Comentarios, so the list
        // shown came over the network.
        assertTrue(server.requests.any { it.endsWith("/Comentarios") })
        assertTrue(shows(detail, "Ojalá lleguen las ciclovías a mi colonia."))
    }

    @Test
    fun reportingACommentMailsTheFormToTheModerators() {
        val detail = openDetailFromCover(2, "Aprueban nuevo plan de movilidad")
        showComments(detail)
        assertTrue(tap(detail, app.getString(R.string.report_comments)))
        // The report button starts another activity; the test waits until the shadow application
        // has one recorded, then takes it.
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

        // Sending starts a chooser that wraps an ACTION_SENDTO mail intent; its recipients,
        // subject and body are checked below.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // getParcelableExtra without a class argument is deprecated on newer API levels, hence the
        // suppression.
        @Suppress("DEPRECATION") val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(listOf("moderacion@noticias.invalid"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("Reporte de comentario", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        val text = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        // The body must carry the typed name, address and comment, each after its label; the text
        // itself is the failure message.
        assertTrue(text, "Nombre: Ana" in text && "Correo electrónico: ana@correo.invalid" in text && "Comentario: Es ofensivo" in text)
    }

    /** The reader agreed earlier to see comments (AllowViewCommentsDialog). */
    private fun agreed() {
        startLikeSplash()
        // Saved with true, so the consent row is kept as a persisted row.
        Utils.getDataManager(app).saveConfig(com.tallevel.noticiasplay.utilities.Config.ALLOW_VIEW_COMMENTS, "1", true)
    }

    @Test
    fun theViewCoversCommentCountOpensTheCommentsScreen() {
        agreed()
        // openPortada only starts an intent; the test takes that intent from the shadow
        // application and launches the cover itself.
        PortadaActivity.openPortada(app, 2, "${server.base}/portada/2.json", "Nacional")
        val cover = launch(PortadaActivity::class.java, shadowOf(app).nextStartedActivity)
        // The count is a TextView with id txt_item_comments reading 2; isShown skips copies that
        // are not on screen.
        fun count() = views(cover.window.decorView).firstOrNull { it.id == R.id.txt_item_comments && it.isShown && (it as TextView).text == "2" }
        assertTrue(settleUntil(30) { count() != null })
        assertTrue(count()!!.performClick())
        val asked = shadowOf(app).nextStartedActivity
        assertEquals(ComentariosActivity::class.java.name, asked.component?.className)
        val comments = launch(ComentariosActivity::class.java, asked)
        assertTrue(texts(comments.window.decorView).toString(), settleUntil(30) { shows(comments, "Dos años es mucho tiempo de obras.") })
    }

    @Test
    fun theViewDetailsSheetListsTheCommentsAndAReportOpens() {
        agreed()
        val a = Articulo()
        // The article's URL is the articles endpoint stored in config, followed by article 101 and
        // the app's idgrupo string.
        JsonDownloader().parser(ArticuloParser(app, a)).sync("${Utils.getDataManager(app).getConfig("url_ws_articulos")}articulo/101/${app.getString(R.string.idgrupo)}")
        // As a search result opens it (SearchResultsAdapter.openDetail).
        DetailActivity.open(arrayListOf(a), a, app, -1, 0, false)
        val detail = launch(DetailActivity::class.java, shadowOf(app).nextStartedActivity)
        assertTrue(settleUntil(30) { shows(detail, "Ojalá lleguen las ciclovías a mi colonia.") })
        // The toolbar's comments button is off for a non-subscriber (alpha 0.33); the article's own button opens the sheet.
        assertEquals(0.33f, detail.findViewById<View>(R.id.show_comments).alpha)
        assertTrue(tap(detail, "MOSTRAR COMENTARIOS"))
        // The comments sheet may sit inside a child fragment manager, so the search recurses into
        // each fragment's children until it finds a ComentariosFragment.
        fun sheet(fm: FragmentManager): ComentariosFragment? =
            fm.fragments.firstNotNullOfOrNull { it as? ComentariosFragment ?: sheet(it.childFragmentManager) }
        assertTrue(settleUntil(30) { sheet(detail.supportFragmentManager)?.view?.let { "Dos años es mucho tiempo de obras." in texts(it) } ?: false })
        // The sheet is dismissed so the detail's own list under it can be clicked.
        sheet(detail.supportFragmentManager)!!.dismiss()
        // The detail's own list: "Reportar" under the newest comment.
        views(detail.window.decorView).first { it.id == R.id.tvReportarComentario && it.tag == 0 }.performClick()
        val asked = shadowOf(app).nextStartedActivity
        assertEquals(ReportarComentarioActivity::class.java.name, asked.component?.className)
        val report = launch(ReportarComentarioActivity::class.java, asked)
        assertTrue(texts(report.window.decorView).toString(), settleUntil(30) { shows(report, "Denuncia de Comentario") })
    }
}
