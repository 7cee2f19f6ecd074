/*
 * Drives the paywall logic against a local HTTP server that serves the access rules and answers
 * every access check with 500. Setup stores a device id, points the access and paywall URLs at
 * that server, clears the credentials and fetches the rules synchronously, so each test starts
 * from the same rules with no purchase. The tests then ask close behaviours whether items are open
 * and meter the trial content. They also run the check on activity and fragment hosts to see the
 * paywall dialog or overlay, the page it loads, and how its web client treats command links.
 */
package com.tallevel.grdroid.cierre.paywall

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.facebook.internal.FacebookInitProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.sun.net.httpserver.HttpServer
import com.tallevel.grdroid.R
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cierre.ValidaAcceso
import com.tallevel.grdroid.cierre.WebViewCierre
import com.tallevel.grdroid.cierre.WebviewCierreDialog
import com.tallevel.grdroid.grid.GRIDPreferences
import com.tallevel.testing.SaxXmlShadow
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Paywall: the access rules open free items, meter the trial, close the rest; a closed item shows the paywall page. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SaxXmlShadow::class])
class PaywallTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer
    /**
     * Incremented on the server's handler thread and polled from the test thread, so it is atomic.
     */
    private val accessChecks = AtomicInteger()

    /** Module 5 is free, section 10 closed, content "nota" gives 2 free items every 7 days. */
    private val rules = "<experiencias>" +
        "<module><Cmodule><idModulo>5</idModulo><modulo>deportes</modulo><cantidad>-1</cantidad><periodo>-1</periodo></Cmodule></module>" +
        "<section><Csection><idSeccion>10</idSeccion><seccion>opinion</seccion><cantidad>0</cantidad><periodo>0</periodo></Csection></section>" +
        "<content><Ccontent><idElemento>nota</idElemento><elemento>nota</elemento><cantidad>2</cantidad><periodo>7</periodo></Ccontent></content>" +
        "</experiencias>"

    /**
     * Minimal activity host; each test swaps in a close behaviour before calling checkCierre, and
     * the theme is set before super.onCreate so it applies to the views created there.
     */
    class PaywallHostActivity : CierreActivity() {
        var behavior: CloseBehavior = CloseBehavior.build(1)

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }

        override fun getCloseBehavior(): CloseBehavior = behavior
    }

    /**
     * Fragment host whose view is a bare frame that createWebviewCierre fills with the paywall web
     * view; trialContentId gives it a fixed id for trial metering.
     */
    class PaywallHostFragment : CierreFragment() {
        var behavior: CloseBehavior = CloseBehavior.build(1)

        override fun onCreateView(inflater: android.view.LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            android.widget.FrameLayout(inflater.context).also { createWebviewCierre(it, true) }

        override fun getCloseBehavior(): CloseBehavior = behavior

        override fun trialContentId(): String = "fragment"
    }

    @Before
    fun setUp() {
        if (FirebaseApp.getApps(ctx).isEmpty()) {
            FirebaseApp.initializeApp(ctx, FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build())
        }
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        // Port 0 lets the system pick a free port, and the port actually bound is read back once
        // the server is running.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/exp") { ex ->
            val bytes = rules.toByteArray()
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.createContext("/acceso") { ex ->
            accessChecks.incrementAndGet()
            // A length of -1 sends headers with no body, so every access check fails with status
            // 500.
            ex.sendResponseHeaders(500, -1)
            ex.close()
        }
        server.start()
        val base = "http://127.0.0.1:${server.address.port}"
        // The device id and both URLs must be in place before the rules are fetched and before any
        // paywall page builds its query, which the tests expect to carry grid=GRID-1.
        GRIDPreferences.setGRID(ctx, GRIDPreferences.GRID, "GRID-1")
        Cierre.setUrlAccesoAWS("$base/acceso")
        Cierre.setPathAccesoOpciones("https://127.0.0.1/acceso/opciones")
        CierreApp.updateCredentials(ctx, ValidaAcceso.getEmptyCredentials())
        // Fetched synchronously, so the rules are loaded before any test reads them.
        AppExpMgr.get()!!.fetchExperiencesSync(ctx, "$base/exp", 0)
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    /**
     * Asks for one trial unit for the given item id under the rules' "nota" content entry, which
     * allows 2 items every 7 days.
     */
    private fun requestTrial(id: String): Int = TrialManager.get().requestLstTrialContentSync(
        ctx, id, AppExpMgr.get()!!.getExperience(AppExpMgr.CONTENT_EXPERIENCE, "nota")!!, TrialManager.ACTION_REQUEST)

    @Test(timeout = 60000)
    fun rulesOpenFreeItemsMeterTheTrialAndCloseTheRest() {
        // Module 5 has cantidad -1 and is open, section 10 has 0 and is closed, and section 99 has
        // no rule at all, which the test expects to count as open.
        assertTrue(CloseBehavior.build(1).moduleExperience("5", false).isOpenByBehavior(ctx, null))
        assertFalse(CloseBehavior.build(1).sectionExperience("10", true).isOpenByBehavior(ctx, null))
        assertTrue(CloseBehavior.build(1).sectionExperience("99", true).isOpenByBehavior(ctx, null))

        // The first two distinct ids use up the 2 free items, and the third is refused with
        // TRIAL_STATUS_NONE.
        assertEquals(TrialManager.TRIAL_STATUS_OK, requestTrial("a1"))
        assertEquals(TrialManager.TRIAL_STATUS_OK, requestTrial("a2"))
        assertEquals(TrialManager.TRIAL_STATUS_NONE, requestTrial("a3"))

        // An id that already got its trial stays open when checked again, while the refused id
        // stays closed.
        assertTrue(CloseBehavior.build(1).contentExperience(false, "nota", "a1", null).isOpenByBehavior(ctx, null))
        assertFalse(CloseBehavior.build(1).contentExperience(false, "nota", "a3", null).isOpenByBehavior(ctx, null))
    }

    /**
     * The request a link tap would produce, built by hand so URLs can be fed straight to the web
     * client.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    @Test(timeout = 60000)
    fun closedItemShowsThePaywallPageAndItsCommandsAct() {
        val free = Robolectric.buildActivity(PaywallHostActivity::class.java).setup().get()
        free.behavior = CloseBehavior.build(1).moduleExperience("5", false)
        // Module 5 is free, so no paywall dialog appears.
        free.checkCierre(0)
        assertTrue(ShadowDialog.getShownDialogs().none { it is WebviewCierreDialog })

        val closed = Robolectric.buildActivity(PaywallHostActivity::class.java).setup().get()
        closed.behavior = CloseBehavior.build(1).sectionExperience("10", false)
        closed.checkCierre(0)

        val dialog = ShadowDialog.getLatestDialog() as WebviewCierreDialog
        assertTrue(dialog.isShowing)
        val container = dialog.findViewById<ViewGroup>(R.id.container_webview)!!
        val page = container.getChildAt(0) as WebViewCierre
        val loaded = shadowOf(page).lastLoadedUrl
        // The paywall page is the configured options URL with the device and session parameters
        // appended as a query.
        assertTrue(loaded, loaded.startsWith("https://127.0.0.1/acceso/opciones?idDisp="))
        assertTrue(loaded, loaded.contains("&grid=GRID-1") && loaded.contains("&token="))

        val client = shadowOf(page as WebView).webViewClient
        val before = accessChecks.get()
        // The client takes over the #cancelar command and sends an access check to the server from
        // another thread; the loop waits up to 200 × 25 ms, about 5 seconds, for that request to
        // arrive.
        assertTrue(client.shouldOverrideUrlLoading(page, request("https://127.0.0.1/acceso/opciones#cancelar")))
        var waited = 0
        while (accessChecks.get() == before && waited++ < 200) Thread.sleep(25)
        assertTrue(accessChecks.get() > before)

        // #finalizar is also taken over, and the dialog closes once the work it posted to the main
        // looper runs.
        assertTrue(client.shouldOverrideUrlLoading(page, request("https://127.0.0.1/acceso/fin#finalizar?estatus=1")))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)

        // A link with no command fragment is not taken over and is left for the web view to load.
        assertFalse(client.shouldOverrideUrlLoading(page, request("https://127.0.0.1/acceso/planes")))
    }

    @Test(timeout = 60000)
    fun closedItemInAFragmentShowsThePaywallOverTheContent() {
        val host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        val shown = PaywallHostFragment()
        shown.behavior = CloseBehavior.build(1).sectionExperience("10", false)
        // commitNow attaches the fragment at once, so its view and web view exist before the check
        // runs.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, shown).commitNow()

        shown.checkCierre(0)

        assertTrue(shown.cierreIsShowing)
        val loaded = shadowOf(shown.mWebViewCierre as WebView).lastLoadedUrl
        assertTrue(loaded, loaded.startsWith("https://127.0.0.1/acceso/opciones?idDisp="))

        // Swapping in a free behaviour and checking again hides the overlay on the same fragment.
        shown.behavior = CloseBehavior.build(1).moduleExperience("5", false)
        shown.checkCierre(0)
        assertFalse(shown.cierreIsShowing)
    }
}
