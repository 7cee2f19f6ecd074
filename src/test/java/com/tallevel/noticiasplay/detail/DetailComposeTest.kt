/*
 * Opens articles from cover 2 through openDetailFromCover under Robolectric against the test
 * server, then checks the detail's text, a mail link, the paywall and saving to favourites. Each
 * test waits with settleUntil for the article text, or for a matching WebView, before it asserts.
 */
package com.tallevel.noticiasplay.detail

import android.webkit.WebView
import com.tallevel.content.findViews
import com.tallevel.noticiasplay.portadas.click
import com.tallevel.noticiasplay.portadas.openShareBar
import com.tallevel.noticiasplay.portadas.openDetailFromCover
import com.tallevel.noticiasplay.portadas.settleUntil
import com.tallevel.noticiasplay.portadas.shows
import com.tallevel.noticiasplay.portadas.texts
import com.tallevel.noticiasplay.detail.ui.DetailComposeActivity
import com.tallevel.noticiasplay.services.DetailPlaybackService
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.media.MediaHost
import com.tallevel.testing.StandInServer
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The article detail, opened the way the cover opens it (Utils.open -> DetailComposeActivity.open). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DetailComposeTest {
    @get:Rule val server = StandInServer()
    // The paywall's rules and the shared database the splash set up end with the test.
    @get:Rule val fresh = MediaHost.FreshProcess()
    private val app = RuntimeEnvironment.getApplication()
    init { MediaHost.bindable(DetailPlaybackService::class.java) }

    /**
     * A thin wrapper, so each test names only the cover number and the title to tap.
     */
    private fun open(cover: Int, title: String) = openDetailFromCover(cover, title)

    @Test
    fun aFreeArticleShowsItsTitleAndText() {
        val detail = open(2, "Abren registro para becas")
        assertTrue(settleUntil(15) { shows(detail, "constancia de estudios") })
        // The detail's own window: title, author and the text.
        val own = texts(detail.window.decorView)
        assertTrue(own.any { "Abren registro para becas" in it })
        assertTrue("Jorge Salinas" in own)
        assertTrue(own.any { "constancia de estudios" in it })
    }

    @Test
    fun aMailLinkInTheTextLeavesTheDetailOpen() {
        val detail = open(2, "Abren registro para becas") as DetailComposeActivity
        assertTrue(settleUntil(15) { shows(detail, "constancia de estudios") })
        // What a tap on a mail link in the text calls.
        detail.openUrl("mailto:redaccion@noticias.invalid")
        // If the mail link had closed or replaced the detail, the article text would no longer be
        // found within the wait.
        assertTrue(settleUntil(2) { shows(detail, "constancia de estudios") })
    }

    @Test
    fun aClosedArticleShowsThePaywall() {
        // The stand-in's access check says "not a subscriber"; article 101 is not free.
        val detail = open(2, "Aprueban nuevo plan de movilidad")
        assertTrue(settleUntil(15) {
            // Passes only when a visible WebView last loaded a URL starting with the server's
            // /acceso/opciones.html; a hidden WebView with that URL does not count.
            findViews<WebView>(detail.window.decorView).any {
                it.isShown && shadowOf(it).lastLoadedUrl?.startsWith("${server.base}/acceso/opciones.html") == true
            }
        })
    }

    @Test
    fun myFolderStoresTheArticleAmongTheFavourites() {
        val detail = open(2, "Abren registro para becas")
        assertTrue(settleUntil(10) { shows(detail, "constancia de estudios") })
        val bar = openShareBar(detail)
        // The first action in the share bar is the one the test expects to store the article, 103,
        // among the favourites.
        assertTrue(click(bar[0]))
        // Favourites are read back from the data manager, so this checks what was stored, not what
        // the screen shows.
        assertTrue(settleUntil(10) { Utils.getDataManager(app).getFavoritos().any { it.id == 103 } })
    }
}
