/*
 * Opens the in-app browser activity through Robolectric with a URL, a title and the KEY_LIBRE
 * flag, then inspects its web view through its shadow. The tests read the URL actually handed to
 * the web view to check the parameters appended to it. They call the web client's page-finished
 * and link callbacks by hand, since Robolectric fetches no pages, and they click the reload and
 * back controls. The version code is set before each activity is built.
 */
package com.tallevel.grdroid.customwebview

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import com.tallevel.grdroid.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The in-app browser loads the page with the app's web params, shows the launcher's title once the
 * page is in, and its controls act on the page.
 */
@RunWith(RobolectricTestRunner::class)
class WebviewActivityTest {

    @Before
    fun installedVersion() {
        // as installed from a build: the GRDroid database is versioned by the app's version code
        val app = RuntimeEnvironment.getApplication()
        // versionCode is deprecated, but it is the field set on the shadow's package info here.
        @Suppress("DEPRECATION")
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 1
    }

    /**
     * Runs the activity to resumed with the extras the app passes, with the URL chosen by each
     * caller.
     */
    private fun open(url: String) = Robolectric.buildActivity(
        WebviewActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), WebviewActivity::class.java)
            .putExtra(WebviewActivity.KEY_URL, url)
            .putExtra(WebviewActivity.KEY_TITULO, "Aviso de privacidad")
            .putExtra(WebviewActivity.KEY_LIBRE, true)
    ).setup()

    @Test
    fun loadsThePageWithTheAppParamsAndShowsItsTitle() {
        // Port 9 is never served: the tests only read the URL the web view was asked to load.
        val activity = open("http://127.0.0.1:9/aviso?seccion=1").get()
        val web = activity.findViewById<WebView>(R.id.webViewCustom)

        val loaded = shadowOf(web).lastLoadedUrl
        // the page already has a query, so the params join it with "&"
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1:9/aviso?seccion=1&idDisp="))
        assertTrue(loaded, loaded.contains("&Plataforma=") && loaded.contains("&token="))
        // The web view stays hidden until the page reports it has finished.
        assertEquals(View.INVISIBLE, web.visibility)

        // No page really loads under Robolectric, so the finish callback is called directly with
        // the loaded URL.
        shadowOf(web).webViewClient.onPageFinished(web, loaded)

        assertEquals(View.VISIBLE, web.visibility)
        assertEquals("Aviso de privacidad", activity.findViewById<TextView>(R.id.tituloWebView).text.toString())
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.spinnerWebView).visibility)
    }

    @Test
    fun controlsReloadAndClose() {
        val activity = open("http://127.0.0.1:9/aviso").get()
        val web = activity.findViewById<WebView>(R.id.webViewCustom)
        // without a query the params start it
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("http://127.0.0.1:9/aviso?idDisp="))

        activity.findViewById<View>(R.id.refreshWebView).performClick()
        // The shadow counts reload calls, so exactly one shows that a single click triggered a
        // single reload.
        assertEquals(1, shadowOf(web).reloadInvocations)

        activity.findViewById<View>(R.id.backWebView).performClick()
        assertTrue(activity.isFinishing)
        // The back control finishes the screen and leaves result code 3 for the caller.
        assertEquals(3, shadowOf(activity).resultCode)
    }

    @Test
    fun aLinkWithTheOpenInBrowserTagOpensThatLinkInTheBrowser() {
        val activity = open("http://127.0.0.1:9/aviso").get()
        val web = activity.findViewById<WebView>(R.id.webViewCustom)
        // The #browseoutapp fragment marks a link for the browser; the test expects the whole
        // link, fragment included, as the data of the started intent, and the in-app screen to
        // finish.
        val link = "http://127.0.0.1:9/otra#browseoutapp"
        val click = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(link)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders(): Map<String, String> = emptyMap()
        }

        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, click))
        assertTrue(activity.isFinishing)
        assertEquals(link, shadowOf(activity).nextStartedActivity.dataString)
    }
}
