package com.tallevel.noticiasplay.features

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.os.Looper
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import com.tallevel.content.allViews
import com.tallevel.grdroid.conexion.Net
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.objects.CategoriaSeccion
import com.tallevel.noticiasplay.parser.CategoriaSeccionParser
import com.tallevel.noticiasplay.parser.ConfigParser
import com.tallevel.noticiasplay.portadas.click
import com.tallevel.noticiasplay.portadas.clickable
import com.tallevel.noticiasplay.portadas.nodeTexts
import com.tallevel.noticiasplay.portadas.nodes
import com.tallevel.noticiasplay.portadas.windows
import com.tallevel.noticiasplay.portadas.closeAll
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Prefs
import com.tallevel.noticiasplay.utilities.Utils
import java.time.Duration
import com.tallevel.testing.prepareProcess
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Stores the served config (R.string.url_config) as the splash's ConfigDownloader does, after what
 * the splash starts first: Firebase (test values: the project has no google-services ones), whose
 * Crashlytics the app's downloads report to, and whose handler needs a default one to wrap.
 */
fun loadConfig(ctx: Context) {
    prepareProcess(ctx)
    val configs = mutableListOf<ContentValues>()
    check(Net.downloadSyncJSON(ctx.getString(R.string.url_config), null, ConfigParser(configs)))
    check(Utils.getDataManager(ctx).saveConfigs(configs))
}

/**
 * The process as the app's screens find it on a device ([prepareProcess]) whose user answered the
 * notification question on an earlier start (else the splash asks it before opening MainActivity).
 */
fun prepareScreens(ctx: Context) {
    prepareProcess(ctx)
    Prefs.setShouldAskUserToEnabledAlerts(ctx, false)
}

/**
 * For a class that starts the app's screens: [prepareScreens] before each test; after it, the
 * screens portadas.launch started close ([closeAll]) and GRID is forgotten ([forgetGrid]).
 * Declared with order 1, inside StandInServer, so the screens close while the stand-in still answers.
 */
class AppScreens : ExternalResource() {
    override fun before() = prepareScreens(RuntimeEnvironment.getApplication())

    override fun after() {
        closeAll()
        forgetGrid()
    }
}

/** Stores the served section list (category type 1, Tiempo Real) as DownloadNews stores it. */
fun loadSections(ctx: Context) {
    val dm = Utils.getDataManager(ctx)
    val categories = mutableListOf<CategoriaSeccion>()
    check(Net.downloadSyncJSON(dm.getConfig(Config.URL_SECCIONES_TR), null, CategoriaSeccionParser(categories, 1)))
    check(dm.saveCategoriasSeccion(categories))
    check(dm.saveSecciones(categories.flatMap { it.lstSecciones.orEmpty() }.toMutableList()))
}

/** Runs the main looper and background work until [done] holds (or 60 s pass). */
fun settleUntil(done: () -> Boolean): Boolean = settleUntil(60_000, done)

fun settleUntil(timeoutMs: Long, done: () -> Boolean): Boolean {
    val until = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done()) return true
        Thread.sleep(30)
    }
    return false
}

/** The Compose nodes of [activity]'s windows, in hidden views too, each window drawn first. */
private fun drawnNodes(activity: Activity): List<SemanticsNode> = windows(activity).flatMap(::allViews)
    .filterIsInstance<ViewRootForTest>().flatMap { root ->
        // Drawing lays out what Compose has pending (AndroidComposeView.dispatchDraw) before the
        // semantics are read, as a frame on a device would; Robolectric's frames don't draw, so the
        // pending measure and layout run first, as Compose's own test rule does.
        root.measureAndLayoutForTest()
        root.view.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)))
        nodes(root)
    }

/** The texts on screen: TextViews and Compose semantics. */
fun texts(activity: Activity): List<String> =
    allViews(activity.window.decorView).filter { it.isShown }.filterIsInstance<TextView>().map { it.text.toString() } +
        drawnNodes(activity).flatMap(::nodeTexts)

/** Clicks the Compose node (or its nearest clickable parent) showing [text]. */
fun clickText(activity: Activity, text: String): Boolean =
    clickable(drawnNodes(activity).firstOrNull { text in nodeTexts(it) })?.let(::click) ?: false

/** Types [text] into the first enabled Compose text field. */
fun typeText(activity: Activity, text: String): Boolean =
    drawnNodes(activity).firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null && SemanticsProperties.Disabled !in it.config }
        ?.config?.getOrNull(SemanticsActions.SetText)?.action?.invoke(androidx.compose.ui.text.AnnotatedString(text)) ?: false

/** Sends the IME action (search/done) of the first Compose text field. */
fun imeAction(activity: Activity): Boolean =
    drawnNodes(activity).firstOrNull { it.config.getOrNull(SemanticsActions.OnImeAction) != null }
        ?.config?.getOrNull(SemanticsActions.OnImeAction)?.action?.invoke() ?: false

/** Scrolls the first scrollable Compose list that can scroll to an index to [index]. */
fun scrollToIndex(activity: Activity, index: Int): Boolean =
    drawnNodes(activity).firstOrNull { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }
        ?.config?.getOrNull(SemanticsActions.ScrollToIndex)?.action?.invoke(index) ?: false

/** Settles until every one of [wanted] is on screen; fails with the texts shown if not. */
fun awaitTexts(activity: Activity, vararg wanted: String) {
    if (!settleUntil(60_000) { texts(activity).containsAll(wanted.toList()) }) {
        throw AssertionError("expected ${wanted.toList()} on screen, shown: ${texts(activity)}")
    }
}

/**
 * Forgets the device id (GRID) the app fetched from the stand-in: GRID caches it in a static and
 * grdroid's DatabaseUtils keeps one database for the JVM, so later test classes would see it.
 */
fun forgetGrid() {
    for ((owner, field) in listOf(com.tallevel.grdroid.grid.GRID::class.java to "GRIDValue",
            com.tallevel.grdroid.database.DatabaseUtils::class.java to "dbManager")) {
        owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }
}

/** Scrolls the first Compose list that can scroll to an index to its last item (the list refuses indexes past it). */
fun scrollToEnd(activity: Activity): Boolean =
    (20 downTo 0).any { runCatching { scrollToIndex(activity, it) }.getOrDefault(false) }

/** The node on the row of [text] (nearest its height, the label itself aside) that [has]. */
private fun beside(activity: Activity, text: String, has: (SemanticsNode) -> Boolean): SemanticsNode? {
    val all = drawnNodes(activity)
    val label = all.firstOrNull { text in nodeTexts(it) } ?: return null
    return all.filter { it !== label && has(it) }
        .minByOrNull { Math.abs(it.boundsInRoot.center.y - label.boundsInRoot.center.y) }
}

private fun switchBeside(activity: Activity, text: String) =
    beside(activity, text) { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }

/** Whether the switch on the row of [text] is on (null: no such switch). */
fun isSwitchOn(activity: Activity, text: String): Boolean? =
    switchBeside(activity, text)?.config?.getOrNull(SemanticsProperties.ToggleableState)?.let { it == ToggleableState.On }

/** Clicks the switch on the row of [text]; false when there is none or it is disabled. */
fun clickSwitch(activity: Activity, text: String): Boolean =
    switchBeside(activity, text)?.takeIf { SemanticsProperties.Disabled !in it.config }
        ?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke() ?: false

/** Clicks the button on the row of [text] (a label whose row only reacts on its button). */
fun clickBeside(activity: Activity, text: String): Boolean =
    beside(activity, text) { it.config.getOrNull(SemanticsActions.OnClick) != null }
        ?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke() ?: false
