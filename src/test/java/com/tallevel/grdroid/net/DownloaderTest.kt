/*
 * Runs the XML and JSON downloaders against one local server. Its handler records each request's
 * method, user agent and body, then answers by path: parseable XML, a JSON echo of the posted
 * body, a top-level JSON array, broken XML, or 404 for anything else. The tests use the
 * synchronous call, which returns the download data map, and the asynchronous call, whose callback
 * is reached by idling the main looper.
 */
package com.tallevel.grdroid.net

import android.content.Context
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.sun.net.httpserver.HttpServer
import com.tallevel.grdroid.objects.AsociaRedSocial
import com.tallevel.grdroid.parsers.AsociaRedSocialContentHandler
import com.tallevel.testing.SaxXmlShadow
import java.net.InetSocketAddress
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** HTTP: the downloaders fetch, parse into the download data, and report failures. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SaxXmlShadow::class])
class DownloaderTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer
    private lateinit var base: String
    /**
     * Each entry holds the method, the User-Agent header (null when absent) and the raw body, in
     * order of arrival.
     */
    private val requests = mutableListOf<Triple<String, String?, String>>()

    @Before
    fun setUp() {
        if (FirebaseApp.getApps(ctx).isEmpty()) {
            FirebaseApp.initializeApp(ctx, FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build())
        }
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            requests += Triple(ex.requestMethod, ex.requestHeaders.getFirst("User-Agent"),
                ex.requestBody.readBytes().toString(Charsets.UTF_8))
            val body = when (ex.requestURI.path) {
                "/asocia.xml" -> "<r><IdEstatus>1</IdEstatus><Descripcion>ok</Descripcion><DescripcionSp>listo</DescripcionSp></r>"
                "/objeto.json" -> "  {\"eco\":${JSONObject(requests.last().third.ifEmpty { "{}" })}}"
                "/lista.json" -> "[{\"a\":1},{\"a\":2}]"
                "/roto.xml" -> "<r><IdEstatus>1</r>"
                else -> null
            }
            if (body == null) {
                // A length of -1 sends the 404 with no body.
                ex.sendResponseHeaders(404, -1)
                ex.close()
            } else {
                val bytes = body.toByteArray()
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    @Test(timeout = 60000)
    fun xmlIsPostedAndParsedIntoTheDownloadData() {
        val data = XmlDownloader().body("fpUsuarioSlot=1").userAgent("GRTest/1")
            .parser(AsociaRedSocialContentHandler()).sync("$base/asocia.xml")

        // With a body set, the test expects a single POST that carries that body and the user
        // agent given.
        assertEquals(Triple("POST", "GRTest/1", "fpUsuarioSlot=1"), requests.single())
        // The content handler's result is stored under "FB", and the HTTP status goes into the
        // same map.
        val asocia = data["FB"] as AsociaRedSocial
        assertEquals("1", asocia.idEstatus)
        assertEquals("listo", asocia.descripcionSp)
        assertEquals(200, data[Downloader.KEY_HTTP_STATUS])
    }

    @Test(timeout = 60000)
    fun jsonObjectsAreParsedAndTopLevelArraysWrapped() {
        var parsed: JSONObject? = null
        val parser = object : JsonDownloader.JsonParser() {
            // Returning true marks the parse as a success, which the test then reads from
            // downloader.success.
            override fun parse(jResponse: JSONObject?, downloadData: MutableMap<String, Any>?): Boolean {
                parsed = jResponse
                return jResponse != null
            }
        }
        val downloader = JsonDownloader().body(JSONObject().put("q", "lluvia")).parser(parser)
        downloader.sync("$base/objeto.json")

        assertTrue(downloader.success)
        assertEquals("lluvia", parsed!!.getJSONObject("eco").getString("q"))

        // With no parser set, the response stays in the map under KEY_JSON_RESPONSE, and a
        // top-level array comes back wrapped in an object under "array".
        val lista = JsonDownloader().sync("$base/lista.json")[JsonDownloader.KEY_JSON_RESPONSE] as JSONObject
        assertEquals(2, lista.getJSONArray("array").getJSONObject(1).getInt("a"))
    }

    @Test(timeout = 60000)
    fun failuresAreReportedToTheCaller() {
        val failed = XmlDownloader().parser(AsociaRedSocialContentHandler())
        val data = failed.sync("$base/no-existe.xml")
        assertFalse(failed.success)
        assertEquals(404, data[Downloader.KEY_HTTP_STATUS])

        // Even without a parser, a 404 reports false to the callback.
        assertEquals(false, asyncResult(XmlDownloader(), "$base/no-existe.xml"))
        // a reply that arrives but does not parse is a failure too
        assertEquals(false, asyncResult(XmlDownloader().parser(AsociaRedSocialContentHandler()), "$base/roto.xml"))

        val malformed = JsonDownloader()
        // Text that is not a URL fails without throwing and leaves success false.
        malformed.sync("no es una url")
        assertFalse(malformed.success)
    }

    /**
     * Polls up to 200 times, about 5 seconds, idling the main looper each time so a posted
     * callback can run; it returns null if the callback never came.
     */
    private fun asyncResult(downloader: XmlDownloader, url: String): Boolean? {
        var result: Boolean? = null
        downloader.async(url, { ok, _ -> result = ok })
        var waited = 0
        while (result == null && waited < 200) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
            waited++
        }
        return result
    }
}
