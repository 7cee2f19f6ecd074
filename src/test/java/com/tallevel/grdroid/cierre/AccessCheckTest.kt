/*
 * Tests CierreApp.validarAccesoSync against a local HttpServer that answers on /acceso. setUp
 * initializes Firebase once, starts the server, stores a GRID and points Cierre at the server's
 * URL, in that order, before any test calls the check. The handler decodes the posted form,
 * records it in posted, and replies with XML whose valorEncriptado is the MD5 of the posted
 * horaAcceso. The flags signCorrectly and truncate are shared with the handler and set by a test
 * before it calls the check, so it can break the signature or cut the reply short.
 */
package com.tallevel.grdroid.cierre

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.sun.net.httpserver.HttpServer
import com.tallevel.grdroid.grid.GRID
import com.tallevel.grdroid.grid.GRIDPreferences
import com.tallevel.testing.SaxXmlShadow
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Access check: the app posts to the access server and keeps only replies it can verify. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SaxXmlShadow::class])
class AccessCheckTest {
    /**
     * The application Robolectric creates for the test.
     */
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer
    /**
     * One entry per request the handler received, holding the decoded form fields.
     */
    private val posted = mutableListOf<Map<String, String>>()

    /** What the access server signs into valorEncriptado: md5 of horaAcceso, or a wrong value. */
    private var signCorrectly = true

    /** The server cuts its reply short, as a dropped connection would. */
    private var truncate = false

    @Before
    fun setUp() {
        // Initializing FirebaseApp again under the default name throws, so it is set up only when
        // no app exists yet.
        if (FirebaseApp.getApps(ctx).isEmpty()) {
            FirebaseApp.initializeApp(ctx, FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build())
        }
        // Port 0 takes any free port, and the real port is read back to build the URL.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/acceso") { ex ->
            val form = ex.requestBody.readBytes().toString(Charsets.UTF_8).split("&").associate {
                val kv = it.split("=", limit = 2)
                URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
            }
            posted += form
            // If horaAcceso is missing, the empty string is signed instead.
            val hora = form["horaAcceso"] ?: ""
            val firma = if (signCorrectly) md5(hora) else md5("otra hora")
            val xml = "<ValidaAcceso><estatus>1</estatus><appEstatus>2</appEstatus><token>tk-123</token>" +
                "<userName>lector</userName><noSuscriptor>77</noSuscriptor><valorEncriptado>$firma</valorEncriptado>" +
                "<ticket>T9</ticket><perfil>1</perfil><estatusCX>1</estatusCX></ValidaAcceso>"
            // Only the first 60 characters are kept, and Content-Length matches them, so the HTTP
            // reply is complete but the XML is cut.
            val bytes = (if (truncate) xml.substring(0, 60) else xml).toByteArray()
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        GRIDPreferences.setGRID(ctx, GRIDPreferences.GRID, "GRID-1")
        // Sets the access URL that validarAccesoSync posts to.
        Cierre.setUrlAccesoAWS("http://127.0.0.1:${server.address.port}/acceso")
    }

    @After
    fun tearDown() {
        // Stops at once, without waiting for exchanges in progress.
        server.stop(0)
    }

    /**
     * Lowercase hex with two digits per byte.
     */
    private fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray())
        .joinToString("") { "%02x".format(it) }

    @Test(timeout = 60000)
    fun signedReplyIsStoredAsTheCredentials() {
        // runBlocking lets the test call the suspend function and wait for its result.
        val result = runBlocking { CierreApp.validarAccesoSync(ctx, false) }

        assertEquals(1, posted.size)
        // The post carries the GRID stored on the device.
        assertEquals(GRID.getStoredGRID(ctx), posted[0]["grid"])
        assertTrue(posted[0]["horaAcceso"]!!.isNotEmpty())
        assertEquals("1", result!!.status)
        assertEquals("tk-123", result.tokenApp)
        // A verified reply is saved, so the stored credentials match the reply.
        val stored = Cierre.getCredentials(ctx)
        assertEquals("tk-123", stored.tokenApp)
        assertEquals("77", stored.noSubscriptor)
        assertEquals(1, stored.userType)
    }

    @Test(timeout = 60000)
    fun replyWithWrongSignatureIsRefused() {
        // The reply is signed over a different string, so valorEncriptado does not match
        // horaAcceso.
        signCorrectly = false

        val result = runBlocking { CierreApp.validarAccesoSync(ctx, false) }

        assertEquals(1, posted.size)
        // The request was sent, but the reply is refused: no status 1, no stored token and no
        // navigation status 1.
        assertNotEquals("1", result!!.status)
        assertNotEquals("tk-123", Cierre.getCredentials(ctx).tokenApp)
        assertNotEquals(1, CierreApp.getStatusNav(ctx))
    }

    @Test(timeout = 20000)
    fun truncatedReplyEndsTheCheckWithoutAccess() {
        truncate = true
        // Starts from empty stored credentials before the cut reply arrives.
        CierreApp.updateCredentials(ctx, ValidaAcceso.getEmptyCredentials())

        val result = runBlocking { CierreApp.validarAccesoSync(ctx, false) }

        assertEquals(1, posted.size)
        // The cut XML still ends the call with a result, but without status 1.
        assertNotEquals("1", result!!.status)
    }
}
