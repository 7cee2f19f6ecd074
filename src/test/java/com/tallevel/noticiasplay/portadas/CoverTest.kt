package com.tallevel.noticiasplay.portadas

import android.app.Activity
import android.content.Intent
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloPersonalize
import com.tallevel.content.domain.articles.ArticuloRiel
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.portadas.ui.PortadaActivity
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.utilities.Config as AppConfig
import com.tallevel.content.domain.portada.repository.PortadasRepository
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import com.tallevel.stubserver.StubServer
import com.tallevel.noticiasplay.media.MediaHost
import com.tallevel.testing.StandInServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A section's cover on its own screen (portadas.ui.PortadaActivity): CoverScreen -> SectionPage -> BlockGrid. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CoverTest {
    /**
     * server.base builds the feed URLs, and server.port is the port StubServer is stopped and
     * started on.
     */
    @get:Rule val server = StandInServer()
    // The paywall's rules and the shared database the splash set up end with the test.
    @get:Rule val fresh = MediaHost.FreshProcess()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Both extras are needed: the feed URL chooses the cover file to load and the title goes to
     * the screen; launch runs the activity through setup and records it for closeAll.
     */
    private fun openCover(id: Int, title: String): Activity {
        val intent = Intent(app, PortadaActivity::class.java)
            .putExtra(PortadaActivity.KEY_FEED_URL, "${server.base}/portada/$id.json")
            .putExtra(PortadaActivity.KEY_TITULO, title)
        return launch(PortadaActivity::class.java, intent)
    }

    @Test
    fun sectionCoverShowsItsArticlesInTheGrid() {
        val activity = openCover(1, "Portada")
        settleUntil { shows(activity, "Aprueban nuevo plan de movilidad") }
        // The texts are printed so that a failing run shows what was on screen.
        println("TEXTS: " + texts(activity))
        assertTrue(shows(activity, "Aprueban nuevo plan de movilidad"))
        assertTrue(shows(activity, "El equipo local gana la final"))
        assertTrue(shows(activity, "La ciudad que queremos"))
        // The rail "Lo último" draws its children in the design the cover gives them.
        assertTrue(shows(activity, "Festival de cine presenta su programa"))
    }

    @Test
    fun offlineTheCoverComesFromItsDiskCopy() {
        val first = openCover(3, "Deportes")
        // The first load, with the server up, comes before the server is stopped, and the second
        // screen has to show the same article with no server.
        assertTrue(settleUntil { shows(first, "El equipo local gana la final") })
        StubServer.stop(server.port)

        val offline = openCover(3, "Deportes")
        assertTrue(settleUntil { shows(offline, "El equipo local gana la final") })
    }

    @Test
    fun aFailedLoadShowsRetryAndRetryLoadsTheCover() {
        // The server is stopped before the screen opens, so the first load fails.
        StubServer.stop(server.port)
        val activity = openCover(4, "Cultura")
        assertTrue(settleUntil { shows(activity, "Reintentar") })
        assertFalse(shows(activity, "Festival de cine"))

        // Starting with no data path serves the default stub data again.
        StubServer.start(server.port)
        assertTrue(tap(activity, "Reintentar"))
        assertTrue(settleUntil { shows(activity, "Festival de cine presenta") })
    }

    @Test
    fun aRailWhosePersonalizeRequestFailsKeepsItsArticle() {
        // The served config is stored the way the splash stores it before the repository is built.
        startLikeSplash()
        val repo = Module().run {
            providePortadasRepository(app, provideFlexApiService(), providePortadaJsonSource(), providePortadaDiskDataSource(app), provideReelService())
        }
        // With the server down, the rail's personalize request fails.
        StubServer.stop(server.port)
        val rail = ArticuloRiel().apply { widgetId = "ultimos" }
        var got: ArticuloRiel? = null
        // The coroutine runs on the main dispatcher, and settleUntil idles the main looper so it
        // can run; === checks that the very same rail object comes back.
        CoroutineScope(Dispatchers.Main).launch { got = repo.getPersonalizeRail(rail) }
        assertTrue(settleUntil(10) { got === rail })
    }

    /**
     * The covers' repository after the splash, its recommendations from a service answering one item: an
     * article the news server doesn't have, published at 08:15 (the stand-in's own answer doesn't parse:
     * its taxonomy is a text, the app's item takes a list).
     */
    private fun recommendingRepository(): PortadasRepository {
        startLikeSplash()
        val item = """{"articleid":"CMS_999","category0":"Nacional","category1":"Nacional","description":"","dominantimage":"",""" +
            """"publishtime":"2026-12-17T08:15:00.000Z","recommendationId":"rec-999","recsArticleid":"CMS_999","refAuthor":"",""" +
            """"refType":"articulo","taxonomy":["Nacional"],"title":"Recomendada","url":"${server.base}/nota/999","hitClick":"","hitClickMethod":"GET"}"""
        val body = """{"codigoRespuesta":"0","cp":"","msj":"","widget":"ultimos","hitImpression":"","hitImpressionMethod":"GET","items":[$item]}""".toByteArray()
        // Port 0 lets the system pick a free port, which is read back from service.address.
        val service = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every path gets the same body with status 200 and its exact length, then the exchange is
        // closed.
        service.createContext("/") { ex -> ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }; ex.close() }
        service.start()
        // The recommendation URL is stored after startLikeSplash, so this local service replaces
        // the one from the served config.
        Utils.getDataManager(app).saveConfig(AppConfig.URL_PERSONALIZE_GET_RECOMENDACION, "http://127.0.0.1:${service.address.port}/", true)
        return Module().run {
            providePortadasRepository(app, provideFlexApiService(), providePortadaJsonSource(), providePortadaDiskDataSource(app), provideReelService())
        }
    }

    @Test
    fun aPersonalizedRailsArticlesKeepTheirPublishTime() {
        val repo = recommendingRepository()
        var got: ArticuloRiel? = null
        CoroutineScope(Dispatchers.Main).launch { got = repo.getPersonalizeRail(ArticuloRiel().apply { widgetId = "ultimos" }) }
        assertTrue(settleUntil(10) { got != null })
        // The item's publishtime must come out as a fechaPub of 08:15, its hour and minute.
        assertEquals("08:15", got!!.childs!!.single().fechaPub)
    }

    @Test
    fun aWidgetArticleWhoseArticleDownloadFailsKeepsItsArticle() {
        // The recommended article CMS_999 is not on the news server, so downloading it fails and
        // the same article object must come back.
        val repo = recommendingRepository()
        val article = ArticuloPersonalize().apply { widgetId = "ultimos" }
        var got: ArticuloBase? = null
        CoroutineScope(Dispatchers.Main).launch { got = repo.getPersonalizeArticle(article) }
        assertTrue(settleUntil(10) { got === article })
    }

    @Test
    fun aWidgetArticleThatArrivesAsAnAdKeepsItsArticle() {
        val repo = recommendingRepository()
        // The news server answers the recommended article as an ad (tipo 5).
        val body = """{"tipoContenido":5,"id":999}""".toByteArray()
        val service = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        service.createContext("/") { ex -> ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }; ex.close() }
        service.start()
        // Article downloads go to this service from here on, so the recommended article arrives as
        // content of tipo 5.
        Utils.getDataManager(app).saveConfig(AppConfig.URL_WS_ARTICULOS, "http://127.0.0.1:${service.address.port}/", true)
        val article = ArticuloPersonalize().apply { widgetId = "ultimos" }
        var got: ArticuloBase? = null
        CoroutineScope(Dispatchers.Main).launch { got = repo.getPersonalizeArticle(article) }
        assertTrue(settleUntil(10) { got === article })
    }

    @Test
    fun theColumnistsNameOpensTheirOpinionCover() {
        // The served config is stored before the cover opens.
        startLikeSplash()
        val cover = openCover(1, "Portada")
        assertTrue(settleUntil { shows(cover, "Carmen Villarreal") })
        assertTrue(tap(cover, "Carmen Villarreal"))
        // Robolectric does not start the activity the tap asks for; the shadow application holds
        // its intent, which is checked and then launched by hand.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)

        // The columnist's cover (portada 5) lists the columns of both columnists.
        val main = launch(MainActivity::class.java, next)
        assertTrue(settleUntil { shows(main, "El valor de leer en voz alta") })
    }
}
