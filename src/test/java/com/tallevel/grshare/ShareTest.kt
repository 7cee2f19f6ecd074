/*
 * Runs Share.shareBy against a local HttpServer that records the path and body of each request and
 * answers with the status and XML held in [reply]. The share helper hands Share this server's URL
 * and a fixed content bundle. It then pumps the main looper until the callback reports, so tests
 * can read the recorded requests and the activity's next started intent afterwards. Each test sets
 * reply before it shares. The retry test instead points urlConfig at the server, changes reply
 * between polls and waits for Share.hasConfigs.
 */
package com.tallevel.grshare

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.tallevel.testing.SaxXmlShadow
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Share.shareBy asks the share service for the texts of the chosen network, fills their [tags]
 * from the shared content and builds the share; without an answer only e-mail still shares.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SaxXmlShadow::class])
class ShareTest {

    private lateinit var server: HttpServer
    /**
     * The request path paired with the UTF-8 body, in arrival order; tests use single() so that a
     * second request also fails them.
     */
    private val requests = mutableListOf<Pair<String, String>>()
    /**
     * Status code and body the handler sends; a test sets this before it triggers a request.
     */
    private var reply: Pair<Int, String> = 200 to ""
    /**
     * A fully set-up activity, so the intents that Share starts can be read back from its shadow.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, which tests read back through
        // server.address.port; a backlog of 0 keeps the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            requests.add(ex.requestURI.path to ex.requestBody.readBytes().toString(Charsets.UTF_8))
            val body = reply.second.toByteArray()
            ex.sendResponseHeaders(reply.first, body.size.toLong())
            // Closing the response stream with use ends the exchange, so the client sees a
            // complete answer.
            ex.responseBody.use { it.write(body) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * Points Share at this test's server, shares the fixed bundle as the given type and returns
     * the failure flag that the callback passed.
     */
    private fun share(shareType: Int): Boolean {
        val configs = ShareConfigs().apply {
            urlWs = "http://127.0.0.1:${server.address.port}/share/"
            product = "noticias"
            idApp = "7"
            appVersion = "1.0"
            share_timeout = 5000
        }
        Share.getInstance(configs, Keys())
        val content = Bundle().apply {
            putString(Share.KEY_TITLE, "Hola")
            putString(Share.KEY_APPURL, "http://127.0.0.1/nota")
            // This value becomes the last path segment of the request: urlWs, then network,
            // product, "android", then "12", as the first test asserts.
            putString(Share.KEY_TIPOWSS, "12")
            putString(Share.KEY_GRID, "g-1")
        }
        // The callback may come from another thread, so a latch marks completion instead of a
        // plain return.
        val done = CountDownLatch(1)
        var failed = false
        Share.shareBy(activity, content, shareType) { failed = it; done.countDown() }
        val deadline = System.currentTimeMillis() + 10_000
        // Robolectric's main looper only runs queued work when idled, so each 20 ms wait is
        // followed by an idle; callbacks posted to the main thread would otherwise never fire. The
        // loop fails after ten seconds.
        while (!done.await(20, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("the share never finished", System.currentTimeMillis() < deadline)
        }
        // One more idle runs whatever the callback queued, such as starting the chooser, before
        // the caller reads the intent.
        shadowOf(Looper.getMainLooper()).idle()
        return failed
    }

    @Test
    fun genericShareSendsTheServiceTextWithItsTagsFilled() {
        reply = 200 to "<share><default><titulo>[titulo]</titulo><texto>Lee [titulo] en [urlfuente]</texto></default></share>"

        val failed = share(Share.SHARE_OTHER)

        assertEquals(false, failed)
        // the request names the network, product and content type, and carries the app's data
        assertEquals("/share/default/noticias/android/12", requests.single().first)
        assertTrue(requests.single().second.contains("\"idApp\":\"7\""))
        assertTrue(requests.single().second.contains("\"grid\":\"g-1\""))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(" Lee Hola en http://127.0.0.1/nota", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun emailShareOpensTheEmailFormWithTheServiceTexts() {
        // The body is XML-escaped here, so the parsed texto is "<b>[titulo]</b>", and the form
        // receives it as "<b>Hola</b>".
        reply = 200 to "<share><correo><titulo>[titulo]</titulo><texto>&lt;b&gt;[titulo]&lt;/b&gt;</texto></correo></share>"

        share(Share.SHARE_EMAIL)

        assertEquals("/share/correo/noticias/android/12", requests.single().first)
        val form = shadowOf(activity).nextStartedActivity
        assertEquals(EmailActivity::class.java.name, form.component!!.className)
        assertEquals("Hola", form.getStringExtra(EmailActivity.KEY_SUBJECT))
        assertEquals("<b>Hola</b>", form.getStringExtra(EmailActivity.KEY_BODY))
        // The form gets the full service URL of the e-mail network, including this test's port.
        assertEquals("http://127.0.0.1:${server.address.port}/share/correo/noticias/android/12",
            form.getStringExtra(EmailActivity.KEY_URL))
        assertEquals("g-1", form.getStringExtra(EmailActivity.KEY_GRID))
    }

    @Test
    fun aFailedConfigDownloadIsTriedAgainOnTheNextCheck() {
        // Both the first download and its retry meet this 500.
        reply = 500 to ""
        Share.getInstance(ShareConfigs().apply {
            urlConfig = "http://127.0.0.1:${server.address.port}/share.xml"
            tempPath = activity.cacheDir.path
            shareVersion = "retry"
        }, Keys())
        val deadline = System.currentTimeMillis() + 10_000
        // the download and its one retry both fail
        while (requests.size < 2) {
            Thread.sleep(20)
            assertTrue("the config was never asked for", System.currentTimeMillis() < deadline)
        }
        // A good config is served only after two failed requests, so the config that hasConfigs
        // sees can only come from a later check.
        reply = 200 to "<share><articulo><facebook><titulo>t</titulo></facebook></articulo></share>"

        // Idling the main looper lets that later check run; the deadline is the one already used
        // by the first wait.
        while (!Share.hasConfigs()) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("the config was never downloaded again", System.currentTimeMillis() < deadline)
        }
        // The served XML holds one network, so exactly one button named facebook is expected.
        assertEquals("facebook", Share.getButtons(0).single().getAsString(ConfigParser.KEY_NAME))
    }

    @Test
    fun withoutAnAnswerOnlyEmailStillShares() {
        reply = 500 to ""

        // With a 500 answer, a WhatsApp share reports failure (true) and starts no activity.
        assertEquals(true, share(Share.SHARE_WHATSAPP))
        assertNull(shadowOf(activity).nextStartedActivity)

        // e-mail falls back to the mail apps, with the content of the bundle
        share(Share.SHARE_EMAIL)
        // E-mail still starts a chooser; it wraps a mailto SENDTO intent whose subject is the
        // bundle's title.
        val chooser = shadowOf(activity).nextStartedActivity
        @Suppress("DEPRECATION")
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals("Hola", mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }
}
