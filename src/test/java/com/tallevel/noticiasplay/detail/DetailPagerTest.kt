package com.tallevel.noticiasplay.detail

import android.app.Activity
import com.tallevel.content.domain.articles.Articulo
import com.tallevel.grshare.EmailActivity
import com.tallevel.grshare.Share
import com.tallevel.noticiasplay.media.MediaHost
import com.tallevel.noticiasplay.portadas.click
import com.tallevel.noticiasplay.portadas.openShareBar
import com.tallevel.noticiasplay.portadas.texts
import com.tallevel.noticiasplay.portadas.openDetailFromCover
import com.tallevel.noticiasplay.portadas.settleUntil
import com.tallevel.noticiasplay.portadas.shows
import com.tallevel.noticiasplay.portadas.swipe
import com.tallevel.noticiasplay.services.DetailPlaybackService
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Moving through the cover's articles in the detail and sharing one (cover 2: 101, 102, 103 free, 501). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DetailPagerTest {
    @get:Rule val server = StandInServer()
    @get:Rule val fresh = MediaHost.FreshProcess()
    private val app = RuntimeEnvironment.getApplication()
    init { MediaHost.bindable(DetailPlaybackService::class.java) }

    private fun open(): Activity {
        val detail = openDetailFromCover(2, "Abren registro para becas")
        // Waiting on a line of the body, not just the activity, means the article's content has
        // loaded before any swipe or tap.
        assertTrue(settleUntil(30) { shows(detail, "constancia de estudios") })
        return detail
    }

    @Test
    fun swipingShowsTheCoversPreviousArticle() {
        val detail = open()
        // A finger drags the page to the right: the article before it on the cover (102) shows.
        swipe(detail, 100f, 900f, 650f, 900f)
        assertTrue(settleUntil(30) { texts(detail.window.decorView).any { it.startsWith("El servicio meteorológico prevé") } })
    }

    @Test
    fun shareByEmailOpensTheMailFormWithWhatTheShareServiceGave() {
        val detail = open()
        assertTrue(click(openShareBar(detail)[4]))
        // The share service (url_wsshare + network + the article's path) says what to send; the form opens with it.
        assertTrue(settleUntil(30) { shadowOf(app).peekNextStartedActivity() != null })
        val mail = shadowOf(app).nextStartedActivity
        assertEquals(EmailActivity::class.java.name, mail.component?.className)
        assertEquals("Abren registro para becas de estudiantes de preparatoria", mail.getStringExtra("email_subject"))
        // Only the two ends of the path are fixed. The list of requests is the failure message, so
        // a miss shows what was asked for.
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("/share/correo/") && it.endsWith("/articulo/103") })
    }

    @Test
    fun aSharedArticleCarriesTheAppDownloadLink() {
        Utils.getDataManager(app).saveConfig(com.tallevel.noticiasplay.utilities.Config.URL_ANDROID_MARKET, "market://details?id=noticias", true)
        assertEquals("market://details?id=noticias", Utils.getShareContent(app, Articulo()).getString(Share.KEY_APPDOWNLOAD))
    }
}
