/*
 * Runs the device-id request against a local server that records each request body after URL
 * decoding, and answers either with an id or with the bare status held in answer. The test asks
 * once with success, checks the posted parameters and that the returned id is stored in both
 * places. It then switches the server to 500 and asks again, to see the second request carry the
 * stored id and the id kept unchanged.
 */
package com.tallevel.grdroid.grid

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.sun.net.httpserver.HttpServer
import com.tallevel.testing.SaxXmlShadow
import java.net.InetSocketAddress
import java.net.URLDecoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Device id: the GRID service gives an id, and the app keeps it when the service fails. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SaxXmlShadow::class])
class GridTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer
    private val bodies = mutableListOf<String>()
    /**
     * Changed by the test between calls and read by the handler on the server thread when each
     * request arrives.
     */
    private var answer = 200

    @Before
    fun setUp() {
        if (FirebaseApp.getApps(ctx).isEmpty()) {
            FirebaseApp.initializeApp(ctx, FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build())
        }
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/grid") { ex ->
            bodies += URLDecoder.decode(ex.requestBody.readBytes().toString(Charsets.UTF_8), "UTF-8")
            val bytes = "<RespuestaGRID><GRID>G-77</GRID><Error></Error><Fecha>2026-12-17</Fecha></RespuestaGRID>".toByteArray()
            if (answer == 200) {
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            } else {
                ex.sendResponseHeaders(answer, -1)
                ex.close()
            }
        }
        server.start()
        // The service URL is read from preferences, so storing this address routes the request to
        // the local server.
        GRIDPreferences.setGRID(ctx, GRIDPreferences.URL, "http://127.0.0.1:${server.address.port}/grid")
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    @Test(timeout = 60000)
    fun getsAnIdAndKeepsItWhenTheServiceFails() {
        assertTrue(GRID.authGetSyncGRID(ctx))

        assertTrue(bodies[0].startsWith("parametros=<ParametrosWS>"))
        // The first request sends the device's unique id, taken from the same helper the app uses.
        assertTrue(bodies[0].contains("<nombre>UniqueID</nombre><valor>${GRID.getUniqueID(ctx)}</valor>"))
        assertEquals("G-77", GRID.getStoredGRID(ctx))
        assertEquals("G-77", GRIDPreferences.getGRID(ctx, GRIDPreferences.GRID))

        answer = 500
        // After a 500 the call still reports true, and the stored id is left as it was.
        assertTrue(GRID.authGetSyncGRID(ctx))

        assertEquals(2, bodies.size)
        assertTrue(bodies[1].contains("<nombre>GRID</nombre><valor>G-77</valor>"))
        assertEquals("G-77", GRID.getStoredGRID(ctx))
    }
}
