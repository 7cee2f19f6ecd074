/*
 * Robolectric tests of the app's home-screen widgets: the Glance NewsWidget and both
 * StackWidgetProvider classes. Before each test, setUp resets the data manager's static handle,
 * installs a WorkManager built from the app's configuration, loads the config, fakes a Wi-Fi
 * connection and turns on pin support. Helpers play the launcher's part (bind, launcherAccepts),
 * render the Glance output into views (widgetView, widgetTexts) and run workers directly on a
 * spare thread (runWorker). Checks then read both the drawn texts and the stored Glance state,
 * along with the section stored in the widget DAO.
 */
package com.tallevel.noticiasplay.features

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.compose
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.sun.net.httpserver.HttpServer
import dagger.hilt.android.EntryPointAccessors
import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.noticiasplay.MyApplicationContext
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.database.RoomDB
import com.tallevel.noticiasplay.menu.ui.PortadaOptionsBottomSheetDialog
import com.tallevel.noticiasplay.portadas.tap
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.detail.ui.DetailComposeActivity
import com.tallevel.noticiasplay.widget.ImageLoaderWorker
import com.tallevel.noticiasplay.widget.StackWidgetProvider
import com.tallevel.noticiasplay.widget.WidgetsEntryPoint
import com.tallevel.noticiasplay.widget.WidgetContentUpdateWorker
import com.tallevel.noticiasplay.widget.domain.WidgetStateDefinition
import com.tallevel.noticiasplay.widget.receiver.NewsWidgetReceiver
import com.tallevel.noticiasplay.widget.receiver.WidgetPinnedReceiver
import com.tallevel.noticiasplay.widget.ui.NewsWidget
import com.tallevel.noticiasplay.widget.ui.WidgetConfigurationActivity
import com.tallevel.noticiasplay.widget.data.SectionWidgetEntity
import com.tallevel.noticiasplay.widget.ui.Update
import com.tallevel.noticiasplay.workers.DownloadNewsWorker
import com.tallevel.testing.StandInServer
import java.net.InetSocketAddress
import java.net.URL
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

/** The section widget (Glance NewsWidget): pinned from the menu's sheet, filled by the worker and the refresh button. */
@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    @get:Rule val server = StandInServer()
    @get:Rule(order = 1) val screens = AppScreens()
    /**
     * The cast gives access to workManagerConfiguration and workerFactory, which setUp and
     * runWorker use.
     */
    private val app = RuntimeEnvironment.getApplication() as MyApplicationContext
    /**
     * This is a getter, so each use looks up the shadow of the current AppWidgetManager.
     */
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))
    private val dao get() = RoomDB.getDatabase(app).sectionWidgetDao()

    @Before
    fun setUp() {
        // A fresh app: no sections downloaded yet (the app's database handle outlives one test).
        Utils::class.java.getDeclaredField("dbm").apply { isAccessible = true }.set(null, null)
        // This delegate makes WorkManager.getInstance return a manager built with the app's
        // configuration and worker factory.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, app.workManagerConfiguration))
        loadConfig(app)
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The active network is reported as connected Wi-Fi, for code that checks connectivity
        // before loading.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // Without this flag, the shadow reports that pinning widgets is unsupported, and the
        // sheet's pin request cannot go through.
        widgets.setRequestPinAppWidgetSupported(true)
    }

    /** What the launcher does on a pin: binds a new widget id to the receiver and tells the receiver. */
    private fun bind(id: Int) {
        // The provider points at NewsWidgetReceiver, so GlanceAppWidgetManager maps this widget id
        // to a GlanceId of NewsWidget.
        widgets.addBoundWidget(id, AppWidgetProviderInfo().apply { provider = ComponentName(app, NewsWidgetReceiver::class.java) })
        // setClass makes the update broadcast explicit, so only the Glance receiver gets it, for
        // just this one id.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, NewsWidgetReceiver::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
    }

    /** Once the user accepts the pin, the launcher binds the widget and sends the app's callback with its id. */
    private fun launcherAccepts(id: Int) {
        // The callback is set inside the settleUntil lambda, so it is a var declared out here.
        var callback: PendingIntent? = null
        // FLAG_NO_CREATE returns null until the app has made its own PendingIntent for
        // WidgetPinnedReceiver, so this waits for the pin request. It can match only if request
        // code 0 and this bare component intent equal the app's.
        assertTrue(settleUntil { callback = PendingIntent.getBroadcast(app, 0, Intent(app, WidgetPinnedReceiver::class.java),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE); callback != null })
        bind(id)
        // The fill-in intent adds the widget id to the callback's extras, as a launcher does. That
        // needs a mutable PendingIntent.
        callback!!.send(app, 0, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
    }

    /** The texts of the widget as Glance draws it now (its RemoteViews applied, list rows included). */
    private fun widgetTexts(id: Int): List<String> {
        // Recurses through the view tree. An AdapterView's rows are built from its adapter,
        // because they are not attached children here. For a list with 3 rows, getView(0..2, null,
        // v) is walked.
        fun walk(v: View): List<String> = (if (v is TextView) listOf(v.text.toString()) else emptyList()) + when (v) {
            is AdapterView<*> -> (0 until (v.adapter?.count ?: 0)).flatMap { walk(v.adapter.getView(it, null, v)) }
            is ViewGroup -> (0 until v.childCount).flatMap { walk(v.getChildAt(it)) }
            else -> emptyList()
        }
        return walk(widgetView(id))
    }

    /** The widget as the launcher shows it (its RemoteViews applied). */
    private fun widgetView(id: Int): View = runBlocking {
        // compose renders NewsWidget as RemoteViews for a 300×400 dp widget, and apply inflates
        // them under a throwaway FrameLayout parent. runBlocking is needed because getGlanceIdBy
        // and compose suspend.
        NewsWidget().compose(app, GlanceAppWidgetManager(app).getGlanceIdBy(id), size = DpSize(300.dp, 400.dp)).apply(app, FrameLayout(app))
    }

    /** Builds [cls] as WorkManager does (the app's HiltWorkerFactory, else the worker's own constructor) and runs it. */
    private fun runWorker(cls: Class<out ListenableWorker>, input: Data = Data.EMPTY): ListenableWorker.Result {
        val exec = Executors.newSingleThreadExecutor()
        // Run attempt 0, generation 0, no tags. The single-thread executor serves as both
        // background and task executor. The last two lambdas are the progress and foreground
        // updaters, and they return futures that are never set.
        val params = WorkerParameters(UUID.randomUUID(), input, listOf(), WorkerParameters.RuntimeExtras(), 0, 0, exec,
            Dispatchers.Default, WorkManagerTaskExecutor(exec), app.workerFactory,
            { _, _, _ -> SettableFuture.create<Void>() }, { _, _, _ -> SettableFuture.create<Void>() })
        // When the factory returns null, the worker's own constructor is used. The cast means only
        // CoroutineWorker subclasses can be run here.
        val worker = app.workerFactory.createWorkerWithDefaultFallback(app, cls.name, params) as androidx.work.CoroutineWorker
        var result: ListenableWorker.Result? = null
        // doWork runs off the test thread, and any exception it throws is turned into
        // Result.failure().
        thread { result = runCatching { runBlocking { worker.doWork() } }.getOrElse { ListenableWorker.Result.failure() } }
        // The main looper is idled every 50 ms while waiting, so the worker's main-thread posts
        // still run.
        while (result == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        return result!!
    }

    /** The widget shows [title] and [text] (drawn), or has [text] among its articles (its Glance state: list rows are not drawn here). */
    private fun shows(id: Int, title: String, text: String) = settleUntil {
        // The title must be drawn. The text counts if it is drawn or if it is among the article
        // names in the widget's stored Glance state.
        val drawn = widgetTexts(id)
        title in drawn && (text in drawn || text in runBlocking {
            getAppWidgetState(app, WidgetStateDefinition, GlanceAppWidgetManager(app).getGlanceIdBy(id)).articles.map { it.name } })
    }

    /**
     * Taps an article of widget 47 (section Deportes) on the stack widget [provider] while the
     * section's feed answers only after 5 s; gives how long the main thread was held.
     */
    private fun tapWhileTheFeedIsSlow(provider: BroadcastReceiver): Long {
        loadSections(app)
        dao.insertSectionWidget(SectionWidgetEntity(47, 3, "Deportes"))
        // The widget's first article is fetched through the Hilt entry point's repository, to give
        // the tap a real article id.
        val idArticulo = runBlocking { EntryPointAccessors.fromApplication(app, WidgetsEntryPoint::class.java).getRepository().getArticlesForWidget(47) }!!.first().id
        val dm = Utils.getDataManager(app)
        val seccion = dm.getSeccion(3)!!
        val body = URL(seccion.feedUrl).readBytes()
        // Port 0 lets the system pick a free port.
        val slow = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Each request waits 5000 ms before the same body is sent with status 200.
        slow.createContext("/") { ex -> Thread.sleep(5000); ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }; ex.close() }
        slow.start()
        // Section 3's feed now points at the slow server, and saving it makes the provider's load
        // go there.
        seccion.feedUrl = "http://127.0.0.1:${slow.address.port}/deportes.json"
        dm.saveSecciones(mutableListOf(seccion))
        // The provider is registered at runtime for OPEN_ARTICLE. The broadcast below sets the
        // package so it stays inside the app.
        app.registerReceiver(provider, IntentFilter(StackWidgetProvider.OPEN_ARTICLE), Context.RECEIVER_NOT_EXPORTED)
        app.sendBroadcast(Intent(StackWidgetProvider.OPEN_ARTICLE).setPackage(app.packageName)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 47).putExtra("idSeccion", 3).putExtra("idArticulo", idArticulo))
        val start = System.currentTimeMillis()
        // This idle runs the provider's onReceive and whatever it posts to the main thread. The
        // measured time is how long the main thread stayed busy.
        shadowOf(Looper.getMainLooper()).idle()
        // Both tests fail if this is 3000 ms or more, and waiting on the 5000 ms feed on the main
        // thread would exceed that.
        val held = System.currentTimeMillis() - start
        // The article opens once the feed arrives.
        assertTrue(settleUntil { shadowOf(app).nextStartedActivity?.component?.className == DetailComposeActivity::class.java.name })
        // A delay of 0 closes the server without waiting for open exchanges.
        slow.stop(0)
        return held
    }

    @Test
    fun pinnedSectionWidgetIsStoredAndThePeriodicWorkerFillsItWithTheSectionArticles() {
        // A bare AppCompatActivity hosts the sheet. It gets an AppCompat theme before setup,
        // because AppCompat views need one to inflate.
        val menu = Robolectric.buildActivity(AppCompatActivity::class.java).apply { get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar) }.setup().get()
        // Section id 2, "Nacional", is what the pinned widget must be stored with.
        PortadaOptionsBottomSheetDialog.getInstance(SeccionLite().apply { id = 2; name = "Nacional" })
            .show(menu.supportFragmentManager, "PortadaOptionsBottomSheetDialog")
        assertTrue(settleUntil { tap(menu, "Agregar Widget") })
        launcherAccepts(41)
        // The pin callback stores the widget asynchronously, so this polls the DAO for id 41.
        assertTrue(settleUntil { dao.getSectionWidgetFromWidgetId(intArrayOf(41)).isNotEmpty() })
        assertEquals(2, dao.getSectionFromWidgetId(41))
        assertTrue(settleUntil { ShadowToast.getTextOfLatestToast() == "Widget Nacional agregado" })
        // No news downloaded yet: the section is unknown.
        assertTrue(shows(41, "Nacional", "Sin datos"))

        // The periodic content worker is run directly instead of being scheduled.
        assertEquals(ListenableWorker.Result.success(), runWorker(WidgetContentUpdateWorker::class.java))
        assertTrue(shows(41, "Nacional", "Aprueban nuevo plan de movilidad para la ciudad"))
    }

    @Test
    fun refreshButtonReloadsTheSectionAfterTheNewsDownload() {
        bind(42)
        // The broadcast carries the section and title, the extras the pin callback gets.
        app.sendBroadcast(Intent(app, WidgetPinnedReceiver::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42)
            .putExtra(WidgetPinnedReceiver.EXTRA_SECTION_ID, 3).putExtra(WidgetPinnedReceiver.EXTRA_TITLE, "Deportes"))
        assertTrue(shows(42, "Deportes", "Sin datos"))
        // Downloading the news alone leaves the widget unchanged, as the next line checks.
        runWorker(DownloadNewsWorker::class.java)
        assertTrue(widgetTexts(42).contains("Sin datos"))
        // The refresh button's ActionCallback is called directly, with no parameters.
        runBlocking { Update().onAction(app, GlanceAppWidgetManager(app).getGlanceIdBy(42), actionParametersOf()) }
        assertTrue(shows(42, "Deportes", "El equipo local gana la final y levanta el trofeo"))
    }

    @Test
    fun aStateStoredByAnOlderVersionGivesWayToTheSectionsState() {
        // An older version stored a field this one no longer has.
        WidgetStateDefinition.getLocation(app, "appWidget-45").apply { parentFile!!.mkdirs() }
            .writeText("""{"title":"Nacional","loading":false,"articles":[],"error":false,"seccion":2}""")
        // Binding after the stale file is written makes the receiver read that old state for id 45
        // first.
        bind(45)
        app.sendBroadcast(Intent(app, WidgetPinnedReceiver::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 45)
            .putExtra(WidgetPinnedReceiver.EXTRA_SECTION_ID, 3).putExtra(WidgetPinnedReceiver.EXTRA_TITLE, "Deportes"))
        assertTrue(shows(45, "Deportes", "Sin datos"))
    }

    @Test
    fun articleImageIsCachedAndHandedToTheLauncherThroughTheFileProvider() {
        bind(43)
        val url = app.getString(R.string.website) + "/img/101.png"
        assertEquals(ListenableWorker.Result.success(), runWorker(ImageLoaderWorker::class.java, Data.Builder().putString("url", url).build()))
        // The worker records the cached image in widget 43's state, keyed by its URL.
        val uri = runBlocking { getAppWidgetState(app, WidgetStateDefinition, GlanceAppWidgetManager(app).getGlanceIdBy(43)).localImagesUris[url] }
        // A content URI, not a file path, is what the launcher can open.
        assertEquals("content", Uri.parse(uri).scheme)
    }

    @Test
    fun settingsButtonListsTheSectionsAndStoresTheChosenOneForThatWidget() {
        loadSections(app)
        bind(44)
        // The title bar's buttons: the app, the refresh and the settings (last).
        fun clickables(v: View): List<View> = (if (v.hasOnClickListeners()) listOf(v) else emptyList()) +
            if (v is ViewGroup) (0 until v.childCount).flatMap { clickables(v.getChildAt(it)) } else emptyList()
        // Clickables are collected depth-first in tree order, so index 2 is the third button. This
        // breaks if the title bar's buttons change order or count.
        clickables(widgetView(44))[2].performClick()
        val intent = shadowOf(app).nextStartedActivity
        val settings = Robolectric.buildActivity(WidgetConfigurationActivity::class.java, intent).setup().get()
        val list = settings.findViewById<ListView>(R.id.listWidgetConfig)
        // The adapter fills asynchronously, so this waits until it holds more than one row.
        assertTrue(settleUntil { (list.adapter?.count ?: 0) > 1 })
        val names = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        assertTrue(names.toString(), "Deportes" in names)
        val row = names.indexOf("Deportes")
        // A real row view is passed so the click listener gets the same arguments a user tap would
        // give it.
        list.performItemClick(list.adapter.getView(row, null, list), row, 0)
        assertTrue(settleUntil { settings.isFinishing })
        assertEquals(3, dao.getSectionFromWidgetId(44))
        assertTrue(shows(44, "Deportes", "El equipo local gana la final y levanta el trofeo"))
    }

    @Test
    fun aStackWidgetSectionNameWithAnUnderscoreIsTheWidgetsTitle() {
        // This is bound to the stack provider, not the Glance receiver.
        widgets.addBoundWidget(46, AppWidgetProviderInfo().apply { provider = ComponentName(app, StackWidgetProvider::class.java) })
        // The name is stored in the widget's own "WP_46" preferences, which onUpdate reads for the
        // title.
        app.getSharedPreferences("WP_46", Context.MODE_PRIVATE).edit().putString("nombre", "Liga_MX").commit()
        StackWidgetProvider().onUpdate(app, AppWidgetManager.getInstance(app), intArrayOf(46))
        // getViewFor returns the RemoteViews the provider last set for 46, applied as a view.
        assertEquals("Liga_MX", widgets.getViewFor(46).findViewById<TextView>(R.id.tvWidgetSeccion).text.toString())
    }

    @Test
    fun aStackWidgetTapWhileTheFeedIsSlowLeavesTheMainThreadFree() {
        val held = tapWhileTheFeedIsSlow(StackWidgetProvider())
        assertTrue("main thread held $held ms", held < 3000)
    }

    @Test
    fun aSectionStackWidgetTapWhileTheFeedIsSlowLeavesTheMainThreadFree() {
        // This is the other StackWidgetProvider class, in the widget.ui package, held to the same
        // 3000 ms limit.
        val held = tapWhileTheFeedIsSlow(com.tallevel.noticiasplay.widget.ui.StackWidgetProvider())
        assertTrue("main thread held $held ms", held < 3000)
    }
}
