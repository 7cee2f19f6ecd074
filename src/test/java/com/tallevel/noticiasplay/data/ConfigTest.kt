/*
 * Drives ConfigDownloader against the StandInServer rule's HTTP server under Robolectric, then
 * reads back what the data manager stored. Each test calls download, which builds the downloader,
 * wires its success and error callbacks to one latch, and pumps the main looper until either
 * fires. The first test checks plain keys, styles, menu, tutorial, networks and messages through
 * dbm. The second seeds two rows first: a failed download leaves both, and a successful one
 * empties the row saved with false but keeps the one saved with true. forgetGrid runs after every
 * test.
 */
package com.tallevel.noticiasplay.data

import android.app.Activity
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.tallevel.grdroid.database.DatabaseUtils
import com.tallevel.grdroid.grid.GRID
import com.tallevel.noticiasplay.splash.ConfigDownloader
import com.tallevel.noticiasplay.splash.StartupAds
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.testing.StandInServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Config: the splash's downloader stores the stand-in's config and the app rebuilds from it. */
@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    @get:Rule val server = StandInServer()

    @After
    fun forgetGrid() {
        // the downloader got a GRID from the stand-in; it stays cached in statics that later tests expect empty
        DatabaseUtils.getDataManager(RuntimeEnvironment.getApplication()).saveConfig("grid", "", true)
        // GRIDValue is reached by reflection with isAccessible, and set(null, null) works because
        // the field is static, so no instance is needed.
        GRID::class.java.getDeclaredField("GRIDValue").apply { isAccessible = true }.set(null, null)
    }

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val dbm = Utils.getDataManager(activity)

    /** Runs the downloader as AppStartup.start builds and runs it; true when the config loaded. */
    private fun download(url: String? = null): Boolean {
        // FirebaseApp.initializeApp throws if a default app already exists in the process, so it
        // runs only when none is registered.
        if (FirebaseApp.getApps(activity).isEmpty()) {
            FirebaseApp.initializeApp(activity, FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build())
        }
        val done = CountDownLatch(1)
        var loaded = false
        val downloader = ConfigDownloader(activity, dbm, StartupAds(dbm, true), true)
        if (url != null) downloader.urlConfig = url
        downloader.onConfigsLoaded = ConfigDownloader.OnConfigsLoaded { loaded = true; done.countDown() }
        downloader.onConfigsError = ConfigDownloader.OnConfigsError { done.countDown() }
        downloader.getConfig(activity)
        // Robolectric's main looper is paused, so callbacks posted to it never run while this
        // thread waits; each 50 ms timeout idles the looper once and retries until one callback
        // counts down.
        while (!done.await(50, TimeUnit.MILLISECONDS)) shadowOf(Looper.getMainLooper()).idle()
        return loaded
    }

    @Test(timeout = 60000)
    fun configIsStoredAndRebuilt() {
        assertTrue(download())

        // plain keys, ads and logins
        assertEquals("4.4.3", dbm.getConfig(Config.APP_VERSION))
        assertEquals("http://127.0.0.1:8780/ws/articulos/", dbm.getConfig(Config.URL_WS_ARTICULOS))
        assertEquals("1", dbm.getConfig("modo_anuncios"))
        assertEquals("banner", dbm.getConfig("ad_config_0tipo"))
        assertEquals("login_suscriptor", dbm.getConfig("userType2-10"))
        assertTrue(dbm.getConfig("login_suscriptor").contains("Bienvenido, suscriptor"))
        // the cover styles it names
        assertEquals(setOf("titulo", "seccion"), dbm.getStyles(1)!!.keys)

        // right menu ordered by position, tutorial, networks, start messages
        val menu = dbm.getMenuDerecho()!!.map { it!!.titulo + ":" + it.contenido }
        assertEquals(listOf("Radio:gr://radio", "Buscar:gr://buscador"), menu)
        val tuto = dbm.tutorial!!.single()!!
        assertEquals("Secciones|Desliza para cambiar de sección|1", "${tuto.titulo}|${tuto.texto}|${tuto.id}")
        val red = dbm.redesSociales!!.single()!!
        assertEquals("X|com.x.android|3", "${red.nombre}|${red.packageApp}|${red.idIcon}")
        val msg = dbm.getMensajes()!!.single()!!
        assertEquals("4.4.3|Hay una nueva versión|1|1", "${msg.version}|${msg.mensaje}|${msg.tipo}|${msg.os}")
    }

    @Test(timeout = 60000)
    fun aFailedDownloadKeepsTheConfigAndARefreshKeepsOnlyPersistedRows() {
        dbm.saveConfig("viejo", "1", false)
        dbm.saveConfig("propio", "2", true)
        // The download ends through onConfigsError, so download returns false; the two seeded rows
        // must survive that.
        assertFalse(download("${server.base}/no/config.json"))
        assertEquals("1", dbm.getConfig("viejo"))

        assertTrue(download())
        // After a successful load, the row saved with false reads back as an empty string.
        assertEquals("", dbm.getConfig("viejo"))
        assertEquals("2", dbm.getConfig("propio"))
    }
}
