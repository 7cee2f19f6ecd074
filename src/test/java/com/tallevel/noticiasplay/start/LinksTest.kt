package com.tallevel.noticiasplay.start

import android.os.Looper
import android.webkit.WebView
import com.tallevel.content.domain.articles.ArticuloWeb
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.FototiendaActivity
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.activities.MiCarpetaActivity
import com.tallevel.noticiasplay.activities.PublicidadActivity
import com.tallevel.noticiasplay.activities.PushActivity
import com.tallevel.noticiasplay.activities.RadioActivity
import com.tallevel.noticiasplay.activities.SettingsActivity
import com.tallevel.noticiasplay.client.CustomWebViewClient
import com.tallevel.noticiasplay.features.AppScreens
import com.tallevel.noticiasplay.fragments.EdicionImpresaFragment
import com.tallevel.noticiasplay.fragments.SearchFragment
import com.tallevel.noticiasplay.portadas.screenTexts
import com.tallevel.noticiasplay.playlists.PlaylistActivity
import com.tallevel.noticiasplay.portadas.launch
import com.tallevel.noticiasplay.portadas.ui.PortadaFragment
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.testing.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig

/** In-app links (gr://...) open the screen each names. */
@RunWith(RobolectricTestRunner::class)
@RoboConfig(qualifiers = "w360dp-h640dp-xhdpi")
class LinksTest {
    @get:Rule val server = StandInServer()
    @get:Rule(order = 1) val screens = AppScreens()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Clears the cached paywall experiences after each test, so the next class does not read this
     * one's.
     */
    @After fun tearDown() = forgetExperiences()

    /** A link as the right menu hands it to the router (Utils.open with a web article). */
    private fun open(main: MainActivity, url: String) =
        Utils.open(main, ArticuloWeb().apply { titulo = url; clickUrl = url }, null, 0)

    @Test
    fun eachLinkOfTheRouterOpensItsScreen() {
        val main = startApp()
        // Several links share a screen: escuchar and playlist both open PlaylistActivity, and
        // configurar and ayuda both open SettingsActivity. Adding id=publicidad to configurar
        // switches the target to PublicidadActivity.
        val activities = listOf(
            "gr://radio" to RadioActivity::class.java, "gr://alertas" to PushActivity::class.java,
            "gr://escuchar" to PlaylistActivity::class.java, "gr://playlist" to PlaylistActivity::class.java,
            "gr://fototienda" to FototiendaActivity::class.java, "gr://configurar" to SettingsActivity::class.java,
            "gr://configurar?id=publicidad" to PublicidadActivity::class.java,
            "gr://micarpeta" to MiCarpetaActivity::class.java, "gr://ayuda" to SettingsActivity::class.java,
        )
        // nextStartedActivity removes the intent it returns, so each pass reads only the intent
        // its own link started. The assert message names the failing link.
        for ((url, screen) in activities) {
            open(main, url)
            val next = shadowOf(app).nextStartedActivity
            assertEquals(url, screen.name, next?.component?.className)
            // resolveActivity gives null for a class missing from the manifest, so the router
            // cannot name a screen that could not start.
            assertNotNull("$url: declared in the manifest", app.packageManager.resolveActivity(next, 0))
        }
        val fragments = listOf(
            "gr://buscador" to SearchFragment::class.java, "gr://edimpresa" to EdicionImpresaFragment::class.java,
            "gr://portada?id=2" to PortadaFragment::class.java,
        )
        for ((url, screen) in fragments) {
            open(main, url)
            // Fragment transactions commit on the main looper, so it must idle before main_frame
            // is read.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(url, screen, main.supportFragmentManager.findFragmentById(R.id.main_frame)?.javaClass)
        }
        // The page URL goes in unencoded as the source parameter and must come back unchanged as
        // the started intent's data.
        val page = "${server.base}/web/nota/101"
        open(main, "gr://navegador?source=$page&titulo=Nota")
        assertEquals(page, shadowOf(app).nextStartedActivity?.data?.toString())
    }

    @Test
    fun aPollLinkInAWebPageOpensThePollOverTheMainScreen() {
        startApp()
        val dm = Utils.getDataManager(app)
        // The client is built from two URLs in the stored config, which exists only because
        // startApp ran first.
        val client = CustomWebViewClient(app, dm.getConfig(Config.URL_WS_LIGA_UNIVERSAL), dm.getConfig(Config.URL_WS_ARTICULOS))
        // A true result means the client handled the link itself rather than letting the WebView
        // load it.
        assertTrue(client.shouldOverrideUrl(WebView(app), "gr://sondeos?idPregunta=11"))
        val next = shadowOf(app).nextStartedActivity
        // MainActivity is launched from the intent the client started, so the poll shows over the
        // main screen.
        val main = launch(MainActivity::class.java, next)
        waitFor("the poll") { screenTexts(main).takeIf { "¿Usarías las nuevas ciclovías?" in it } }
    }
}
