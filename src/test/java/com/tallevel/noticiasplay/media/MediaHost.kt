package com.tallevel.noticiasplay.media

import android.app.Activity
import android.app.Service
import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.media3.session.MediaSessionService
import com.tallevel.content.allViews
import com.tallevel.grdroid.GRDroid
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cierre.ValidaAcceso
import com.tallevel.grdroid.cierre.paywall.AppExpMgr
import com.tallevel.grdroid.conexion.Net
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.features.forgetGrid
import com.tallevel.noticiasplay.fragments.EdicionImpresaFragment
import com.tallevel.noticiasplay.parser.ConfigParser
import com.tallevel.noticiasplay.portadas.click
import com.tallevel.noticiasplay.portadas.clickable
import com.tallevel.noticiasplay.portadas.closeAll
import com.tallevel.noticiasplay.portadas.launch
import com.tallevel.noticiasplay.portadas.nodeTexts
import com.tallevel.noticiasplay.portadas.nodes
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.testing.answerBinds
import com.tallevel.testing.prepareProcess
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.time.Duration

/** Media test support: the app's config, activities started as their callers start them, texts on screen. */
object MediaHost {
    val app get() = RuntimeEnvironment.getApplication()
    private val services = mutableListOf<ServiceController<*>>()

    /**
     * What a new process starts with: the default exception handler and Firebase the splash relies on
     * (prepareProcess); the app's process-wide singletons that outlive one test in Robolectric's
     * sandbox (the shared DataBaseManager, the paywall's experiences, the device id) are dropped, so
     * no test reads another one's database, rules or credentials. The test's screens and services end with it.
     */
    class FreshProcess : ExternalResource() {
        override fun before() {
            prepareProcess(app)
            drop()
        }
        override fun after() {
            closeAll()
            // A media3 session id is process-wide: the test's services end as the system would end them.
            services.forEach { (it.get() as? MediaSessionService)?.sessions?.forEach { s -> s.player.stop() }; it.destroy() }
            services.clear()
            // CierreApp keeps the credentials for the process: a subscriber (paid) or a sign-in ends with the test.
            CierreApp.updateCredentials(app, ValidaAcceso.getEmptyCredentials())
            drop()
        }
        private fun drop() {
            Utils::class.java.getDeclaredField("dbm").apply { isAccessible = true }.set(null, null)
            AppExpMgr::class.java.getDeclaredField("sAppExpMgr").apply { isAccessible = true }.set(null, null)
            Cierre.setUrlAppExperience(null)
            // The printed edition keeps the issue chosen (today's or an earlier one) and the groups it read.
            EdicionImpresaFragment::class.java.getDeclaredField("isToday").apply { isAccessible = true }.set(null, true)
            EdicionImpresaFragment.setImpresaGrupoList(null)
            // The device id the app fetched and grdroid's database are statics too.
            forgetGrid()
        }
    }

    /**
     * What the splash does at start: the served config into the Config rows and the paywall's
     * settings (ConfigDownloader), then the access check (the stand-in answers "not a subscriber").
     */
    fun loadConfig() {
        prepareProcess(app)
        val rows = ArrayList<ContentValues>()
        check(Net.downloadSyncJSON(app.getString(R.string.url_config), null, ConfigParser(rows)))
        Utils.getDataManager(app).saveConfigs(rows)
        GRDroid.setConfigParams(app, Config.getParamsFromValues(rows))
        runBlocking { CierreApp.validarAccesoSync(app, false, "default") }
    }

    /** What the splash's ConfigDownloader stores after the config: the ad positions (url_anuncios). */
    fun loadAds() {
        val ads = mutableListOf<com.tallevel.grdroid.ads.AdConfig>()
        Net.downloadSyncJSON(Utils.getDataManager(app).getConfig(Config.URL_ADCONFIG), null, com.tallevel.grdroid.ads.AdConfigParser(ads))
        Utils.getDataManager(app).saveAdConfigs(ads)
    }

    /** Test code only: the user counts as a subscriber (the stand-in never says so) until the test ends (FreshProcess). */
    fun paid() = CierreApp.updateCredentials(app, ValidaAcceso().apply {
        // Navigation open and just checked, as the access check answers a subscriber: screens
        // that re-check with cached credentials keep them for the refresh time.
        status = "1"
        timestamp = System.currentTimeMillis()
        appEstatus = ValidaAcceso.STATUS_APP_OPEN.toString()
        userType = ValidaAcceso.USERTYPE_SUBSCRIBER
    })

    /**
     * Plays the system's part for a media3 service: creates [cls] and answers the app's bindService
     * for it with the service's own binder (answerBinds, shared with the start command); the service
     * ends with the test (FreshProcess).
     */
    fun <T : Service> bindable(cls: Class<T>): T = answerBinds(app, cls).also { services += it }.get()

    /**
     * The bottom bar's "Edición impresa" as the app opens it after the splash (config and ad positions
     * stored): MainActivity on module 2 (EdicionImpresaFragment).
     */
    fun openPrintedEdition(): MainActivity {
        loadConfig()
        loadAds()
        MainActivity.Intents.openEdicionImpresa(app, false, null)
        return startNext(MainActivity::class.java)
    }

    /** The activity the app's code just asked for, started with that intent. */
    fun <T : Activity> startNext(cls: Class<T>): T {
        val intent: Intent = shadowOf(app).nextStartedActivity ?: error("nothing started")
        check(intent.component?.className == cls.name) { "started ${intent.component}" }
        return launch(cls, intent)
    }

    /** Runs the main looper (and waits for real threads) until [done] or the timeout. */
    fun settleUntil(seconds: Long = 20, done: () -> Boolean): Boolean {
        val until = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (done()) return true
            Thread.sleep(50)
        }
        return done()
    }

    /** Clicks the button without text (an icon, such as a star) inside the clickable row showing [text]. */
    fun clickIconBeside(activity: Activity, text: String): Boolean {
        for (root in allViews(activity.window.decorView).filterIsInstance<ViewRootForTest>()) {
            val row = clickable(nodes(root).firstOrNull { text in nodeTexts(it) })
            val icon = row?.children.orEmpty().flatMap(::andBelow)
                .firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && nodeTexts(it).isEmpty() }
            if (icon != null) return click(icon)
        }
        return false
    }

    private fun andBelow(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::andBelow)

    /**
     * Clicks the [n]th picture (a clickable Compose node showing no text) of the horizontally
     * scrolling rows under [root]: the issue covers of the previous-editions dialog.
     */
    fun clickPicture(root: View, n: Int): Boolean {
        fun shown(node: SemanticsNode): List<String> = nodeTexts(node) + node.children.flatMap(::shown)
        val pictures = allViews(root).filterIsInstance<ViewRootForTest>().flatMap(::nodes)
            .filter { it.config.getOrNull(SemanticsProperties.HorizontalScrollAxisRange) != null }
            .flatMap { it.children.flatMap(::andBelow) }
            .filter { it.config.getOrNull(SemanticsActions.OnClick) != null && shown(it).isEmpty() }
        return pictures.getOrNull(n)?.let(::click) ?: false
    }
}
