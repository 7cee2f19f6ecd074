/*
 * Tests the ad views and the ad storage on a Robolectric activity. The looper is paused, so idle()
 * runs the ad's posted work and idle(ms) moves the clock forward to reach delayed steps. The
 * shared listener records callbacks in order in events. Advertisement loads its HTML in a WebView
 * child, resizes from a resource URL and sends tapped links out through an intent.
 * AdvertisementNexus reads its banner placement from the first slot of its config. The last two
 * tests parse JSON configs and a catalog, save them through AdConfigDAO on an in-memory SQLite
 * database, and map stored catalog rows back to placements.
 */
package com.tallevel.grdroid.ads

import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.appnexus.opensdk.BannerAdView
import com.tallevel.grdroid.R
import com.tallevel.grdroid.ads.database.entity.CatalogoNexusSinglePlazaEntity
import com.tallevel.grdroid.ads.database.entity.mapper.NexusCatalogEntityMapper
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Ads place their views in the page's container: the HTML ad loads its page, sizes itself from the
 * page's resize resource and opens a tapped link outside the ad; the Nexus banner asks for its
 * placement and the page goes on when no ad comes. Configs and the Nexus catalog are stored and
 * read back with their placements.
 */
@RunWith(RobolectricTestRunner::class)
class AdsTest {

    /**
     * A new activity for each test, created and brought through its start-up calls by setup().
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * onADSuccess adds "ready" and refreshView adds "refresh", so events shows their order.
     */
    private val events = mutableListOf<String>()
    private val listener = object : ADListener {
        override fun refreshView(advert: BaseAdvertisement) { events.add("refresh") }
        override fun onADSuccess(advert: BaseAdvertisement) { events.add("ready") }
    }

    /**
     * idleFor moves the paused main looper's clock by ms and runs every task that falls due. With
     * 0 it runs only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun htmlAdLoadsItsPageAndShowsTheCloseButtonLater() {
        // The config is closable with posicion home_top. The fifth argument is empty, so no host
        // is exempt from the tap rule.
        val ad = Advertisement.getInstance(activity, "http://127.0.0.1:9/ad.html",
            AdConfig().apply { setCerrable(1); posicion = "home_top" }, listener, "", false)
        var closed: Any? = null
        // The close listener gets the close view, and its tag carries the config's posicion.
        ad.setCloseListener { closed = it.tag }
        activity.setContentView(FrameLayout(activity).apply { addView(ad) })
        idle()

        // Child 0 is the ad's WebView and child 1 is its close button.
        val web = ad.getChildAt(0) as WebView
        assertEquals("http://127.0.0.1:9/ad.html", shadowOf(web).lastLoadedUrl)
        assertEquals(listOf("ready"), events)
        assertTrue(ad.isReady)
        val close = ad.getChildAt(1)
        assertEquals(View.GONE, close.visibility)
        // The close button stays hidden at time 0 and shows once the clock has advanced 1000 ms.
        idle(1000)
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        assertEquals("home_top", closed)
    }

    @Test
    fun thePageSizesTheAdAndATappedLinkOpensOutsideIt() {
        val ad = Advertisement.getInstance(activity, "http://127.0.0.1:9/ad.html", null, listener, "127.0.0.9", false)
        activity.setContentView(FrameLayout(activity).apply { addView(ad) })
        idle()
        val web = ad.getChildAt(0) as WebView
        val client = shadowOf(web).webViewClient as CustomBaseWebViewClient

        // The resize resource carries the size in grwidth and grheight, so 300 and 250 become
        // htmlWidth and htmlHeight.
        client.onLoadResource(web, "http://127.0.0.1:9/resize.jpg?grwidth=300&grheight=250")
        assertEquals(300, ad.htmlWidth)
        assertEquals(250, ad.htmlHeight)
        // The refresh callback is delayed and arrives only after the clock advances 500 ms.
        idle(500)
        assertEquals(listOf("ready", "refresh"), events)

        // without a tap the navigation stays in the ad; links to ignored domains too
        assertFalse(client.shouldOverrideUrl(web, "http://127.0.0.1:9/promo"))
        // Marks a user tap. Until this call, every link stays in the ad.
        client.OnClick(true)
        assertFalse(client.shouldOverrideUrl(web, "http://127.0.0.9/otro"))
        assertTrue(client.shouldOverrideUrl(web, "http://127.0.0.1:9/promo"))
        // The link left the ad as an ACTION_VIEW intent carrying the URL.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("http://127.0.0.1:9/promo", opened.dataString)
    }

    @Test
    fun nexusBannerRequestsItsPlacementAndGoesOnWithoutAnAd() {
        val adc = AdConfig().apply {
            setCerrable(1)
            // Only the first of three slots is set, and the banner reads its placement ID from it.
            arrPlacements = arrayOf(Placement().apply { index = 4; id = "1234"; width = 320; height = 50 }, null, null)
        }
        val nexus = AdvertisementNexus.getInstance(activity, adc)
        var failed = false
        nexus.setAdvertisementListener(object : AdvertisementNexus.AdvertisementListener {
            override fun onAdLoaded(ad: AdvertisementNexus) {}
            override fun onAdFailed() { failed = true }
        })
        activity.setContentView(FrameLayout(activity).apply { addView(nexus) })
        // No ad arrives in the test, so onAdFailed runs during this idle.
        idle()

        val banner = nexus.findViewById<BannerAdView>(R.id.Nexus_web_banner)
        assertEquals("1234", banner.placementID)
        assertTrue(failed)
        // an offline answer marks the empty slot dark grey; the close button stays hidden
        assertEquals(Color.DKGRAY, (nexus.background as ColorDrawable).color)
        assertEquals(View.INVISIBLE, nexus.findViewById<View>(R.id.Nexus_btn_close).visibility)
    }

    @Test
    fun configsAndCatalogAreStoredAndReadWithTheirPlacements() {
        // Passing null creates a database that lives only in memory for this test.
        val db = SQLiteDatabase.create(null)
        // The tables must exist before the DAO writes or reads.
        AdConfigTable.onCreate(db)
        NexusCatalogTable.onCreate(db, false)
        DefaultKeywordsTable.onCreate(db, false)
        val dao = AdConfigDAO(db, false)

        val configs = mutableListOf<AdConfig>()
        // The appnexus indices c 4, r 5 and b 9 become slots 0, 1 and 2 of arrPlacements.
        // tiempocerrado 60 becomes caducidad.
        AdConfigParser(configs).parse(JSONObject(
            """{"adconfig":[{"nombre":"home","url":"http://127.0.0.1/ad","cerrable":"1","tiempocerrado":60,
               "altoc":50,"appnexus":{"c":"4","r":"5","b":"9"}}]}"""))
        val keywords = mutableListOf<Keyword>()
        val placements = mutableListOf<Placement>()
        // keysdef gives keywords for every placement. A placement's own keys replace a default of
        // the same name.
        NexusCatalogParser(keywords, placements, StringBuilder()).parse(JSONObject(
            """{"checksum":"c1","keysdef":{"app":"noticias","seccion":"todas"},
               "placements":[{"index":4,"id":"1234","w":320,"h":50,"keys":{"seccion":"home"}},
                             {"index":5,"id":"5678","w":728,"h":90}]}"""))

        assertTrue(dao.saveAdConfigs(configs))
        assertTrue(dao.saveNexusCatalog(keywords, placements, null))
        // Both tables hold rows once saving succeeds.
        assertTrue(dao.hasAdConfigs() && dao.hasPlacements())

        // Stored as home and found as HOME, so the name lookup ignores case.
        val home = dao.getConfig("HOME")!!
        assertTrue(home.isCerrable)
        assertEquals(60, home.caducidad)
        // Slot 0 is index 4 from the catalog, with its id and size.
        val compact = home.arrPlacements!![0]!!
        assertEquals("1234", compact.id)
        assertEquals(320 to 50, compact.width to compact.height)
        // the placement's own value wins over the default one
        assertEquals(listOf("app:noticias", "seccion:home"), compact.lstCustomKeywords!!.map { it.toString() })
        assertEquals("5678", home.arrPlacements!![1]!!.id)
        // index 9 is not in the catalog
        assertEquals(null, home.arrPlacements!![2])

        // a closed ad stays hidden until its caducidad passes
        assertTrue(dao.saveTimestamp("home", System.currentTimeMillis()))
        // Saving the current time as the close moment makes the ad count as closed within its
        // caducidad.
        val closed = dao.getConfig("home")!!
        assertFalse(closed.shouldShowAd(closed.arrPlacements!![0], true))
    }

    @Test
    fun storedPlacementsEachStartFromTheDefaultKeywords() {
        val defaults = listOf(Keyword("seccion", "todas"))
        // The arguments are index, id, a null, width, height, then one key and its value. A null
        // key leaves only the defaults.
        val home = NexusCatalogEntityMapper.asDomain(CatalogoNexusSinglePlazaEntity(4, "1234", null, 320, 50, "seccion", "home"), defaults)
        val other = NexusCatalogEntityMapper.asDomain(CatalogoNexusSinglePlazaEntity(5, "5678", null, 728, 90, null, null), defaults)
        assertEquals("seccion:home", home.lstCustomKeywords!!.single().toString())
        assertEquals("seccion:todas", other.lstCustomKeywords!!.single().toString())
    }
}
