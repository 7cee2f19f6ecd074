/*
 * Runs the news download against the test server with Robolectric, either through
 * DownloadNewsWorker built by the app's worker factory or directly through DownloadNews. The
 * direct path uses a PortadaDiskDataSource under filesDir/portadas and an OkHttp-backed
 * PortadaJsonSource. setUp points three section-list config keys at the server, writes 0 to the
 * full-download timestamp and reports an active Wi-Fi network; the last test switches that network
 * to show the run stops. Results are read from dbm's sections and checksums, the cover files on
 * disk, the datastore's force flag, and broadcasts with ACTION_NEWS_UPDATED. The checksum and
 * retry tests run twice, writing the timestamp back to 0 in between.
 */
package com.tallevel.noticiasplay.data

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.tallevel.content.data.portadas.PortadaDiskDataSource
import com.tallevel.content.data.portadas.PortadaJsonSource
import com.tallevel.grdroid.utilerias.hash
import com.tallevel.noticiasplay.MyApplicationContext
import com.tallevel.noticiasplay.dataStore
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.DownloadNews
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.workers.DownloadNewsWorker
import com.tallevel.testing.StandInServer
import java.io.File
import java.io.IOException
import java.util.UUID
import java.util.concurrent.Executors
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo

/** Sections and news download: the worker stores the section lists and saves the changed covers. */
@RunWith(RobolectricTestRunner::class)
class NewsDownloadTest {
    @get:Rule val server = StandInServer()
    private val app = RuntimeEnvironment.getApplication() as MyApplicationContext
    private val dbm = Utils.getDataManager(app)
    private val portadas = File(app.filesDir, "portadas")
    private val force = booleanPreferencesKey("force_download_sections")

    @Before
    fun setUp() {
        // WorkManager of this test's application, configured as the app configures it
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, app.workManagerConfiguration))
        for ((key, path) in listOf(Config.URL_SECCIONES_TR to "tiemporeal", Config.URL_SECCIONES_VIDEO to "video",
                Config.URL_SECCIONES_PARA_TI to "parati")) {
            dbm.saveConfig(key, "${server.base}/secciones/$path.json", false)
        }
        // The worker test expects this timestamp above 0 once the download finished; the other
        // tests write 0 again before their second run.
        dbm.saveConfig(Config.VAL_FULLDWNLD_TIMESTAMP, "0", true)
        network(ConnectivityManager.TYPE_WIFI, true)
    }

    private fun network(type: Int, connected: Boolean) {
        val state = if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, type, 0, true, state))
        // Setting the active NetworkInfo does not notify listeners, so on a disconnect each
        // callback registered with the shadow ConnectivityManager gets onLost.
        if (!connected) shadowOf(cm).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(0)) }
    }

    /**
     * The test finds a cover's file by hashing its full URL's UTF-8 bytes; for example, feed(2) is
     * the file for base/portada/2.json.
     */
    private fun feed(id: Int) = File(portadas, "${server.base}/portada/$id.json".encodeToByteArray().hash())

    private fun runDownload(client: OkHttpClient = OkHttpClient()) {
        val done = CountDownLatch(1)
        DownloadNews(app, app.dataStore, PortadaDiskDataSource(portadas), PortadaJsonSource(client))
            .start { done.countDown() }
        // DownloadNews reports completion through the start callback; the main looper is idled
        // every 50 ms so work posted there can proceed until that callback counts down.
        while (!done.await(50, TimeUnit.MILLISECONDS)) shadowOf(Looper.getMainLooper()).idle()
    }

    private fun newsUpdated() = shadowOf(app).broadcastIntents.count { it.action == DownloadNewsWorker.ACTION_NEWS_UPDATED }

    @Test(timeout = 60000)
    fun workerStoresSectionsSavesCoversBroadcastsAndLoops() {
        DownloadNewsWorker.setShouldLoop(true)
        // every section again, whatever an earlier run stored
        runBlocking { app.dataStore.edit { it[force] = true } }
        // built as WorkManager builds it: the app's worker factory with the worker's parameters
        val exec = Executors.newSingleThreadExecutor()
        // The two zeros are the run attempt count and the generation. The two trailing lambdas,
        // used as the progress and foreground updaters the constructor requires, return futures
        // that are never completed.
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, listOf(), WorkerParameters.RuntimeExtras(), 0, 0, exec,
            Dispatchers.Default, WorkManagerTaskExecutor(exec), app.workerFactory,
            { _, _, _ -> SettableFuture.create<Void>() }, { _, _, _ -> SettableFuture.create<Void>() })
        val worker = app.workerFactory.createWorker(app, DownloadNewsWorker::class.java.name, params) as DownloadNewsWorker
        var result: ListenableWorker.Result? = null
        // doWork is a suspend call run on another thread, so this thread can keep idling the main
        // looper for anything the worker posts there; the loop ends once result is set.
        thread { result = runBlocking { worker.doWork() } }
        while (result == null) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(ListenableWorker.Result.success(), result)
        val wm = WorkManager.getInstance(app)

        val secciones = dbm.getSecciones()
        assertTrue(secciones.map { it.nombre }.containsAll(listOf("Portada", "Nacional", "Deportes", "Videos", "Para ti")))
        assertEquals("1.1", secciones.first { it.nombre == "Nacional" }.idCateg)
        assertTrue(feed(1).readText().contains("\"elementos\""))
        assertTrue(feed(20).exists() && feed(40).exists())
        assertTrue(dbm.getConfig(Config.VAL_FULLDWNLD_TIMESTAMP).toLong() > 0)
        assertEquals(false, runBlocking { app.dataStore.data.first()[force] })
        assertTrue(newsUpdated() >= 1)
        // looping: the next run waits in the queue
        assertTrue(wm.getWorkInfosForUniqueWork("download_news").get().any { it.state == WorkInfo.State.ENQUEUED })
        DownloadNewsWorker.setShouldLoop(false)
    }

    @Test(timeout = 60000)
    fun onlySectionsWhoseChecksumChangedAreDownloadedAgain() {
        // The first run stores the sections with their checksums and saves the covers; deleting
        // every file afterwards means only covers fetched again by the next run will exist.
        runDownload()
        portadas.listFiles()!!.forEach { it.delete() }
        // Only section 2 now holds a checksum that differs from the server's, so only its cover
        // counts as changed on the second run.
        dbm.updateChecksum(2, "viejo")
        dbm.saveConfig(Config.VAL_FULLDWNLD_TIMESTAMP, "0", true)
        runDownload()
        // section 2 again; 1 and 3 kept their checksum
        assertTrue(feed(2).exists() && !feed(1).exists() && !feed(3).exists())
    }

    @Test(timeout = 60000)
    fun aCoverWhoseDownloadFailedIsDownloadedOnTheNextRun() {
        // The section lists come; every cover's download fails.
        runDownload(OkHttpClient.Builder().addInterceptor { throw IOException("offline") }.build())
        assertTrue(!feed(1).exists())
        dbm.saveConfig(Config.VAL_FULLDWNLD_TIMESTAMP, "0", true)
        runDownload()
        // The failed cover left no file; the second run, with a plain client, saves it.
        assertTrue(feed(1).exists())
    }

    @Test(timeout = 60000)
    fun wifiOnlySettingOnMobileDataAndOfflineStopIt() {
        // On mobile data the test expects the run to end with no broadcast and no cover file.
        network(ConnectivityManager.TYPE_MOBILE, true)
        runDownload()
        assertEquals(0, newsUpdated())
        assertTrue(!feed(1).exists())

        // With connected false, network also fires onLost on the registered callbacks.
        network(ConnectivityManager.TYPE_WIFI, false)
        runDownload()
        assertEquals(0, newsUpdated())
        assertTrue(!feed(1).exists())
    }
}
