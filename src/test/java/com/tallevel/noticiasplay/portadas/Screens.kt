package com.tallevel.noticiasplay.portadas

import android.app.Activity
import com.tallevel.content.allViews
import com.tallevel.stubserver.StubServer
import com.tallevel.noticiasplay.detail.ui.DetailComposeActivity
import com.tallevel.noticiasplay.portadas.ui.PortadaActivity
import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.content.ContentValues
import com.tallevel.grdroid.GRDroid
import com.tallevel.grdroid.conexion.Net
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.parser.ConfigParser
import com.tallevel.noticiasplay.utilities.Utils
import android.content.Intent
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Test helpers for the screens: what a user sees (texts) and taps. */

/** Runs the main looper and lets real background threads work until [done] or [seconds] pass. */
fun settleUntil(seconds: Long = 30, done: () -> Boolean): Boolean {
    val until = System.currentTimeMillis() + seconds * 1000
    while (System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        if (done()) return true
        Thread.sleep(50)
    }
    return done()
}

/**
 * What the splash does before any screen: the served config downloaded and stored
 * (ConfigDownloader.download: Net.downloadSyncJSON with ConfigParser, then saveConfigs and the library's settings).
 */
fun startLikeSplash() {
    val app = RuntimeEnvironment.getApplication()
    val configs = ArrayList<ContentValues>()
    check(Net.downloadSyncJSON(app.getString(R.string.url_config), null, ConfigParser(configs)))
    Utils.getDataManager(app).saveConfigs(configs)
    GRDroid.setConfigParams(app, Config.getParamsFromValues(configs))
}

/** The root views of every window showing (activities, dialogs, bottom sheets). */
@Suppress("UNCHECKED_CAST")
fun windows(): List<View> {
    val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
    val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
    return views.toList()
}

private tailrec fun Context.owner(): Activity? = if (this is Activity) this else (this as? ContextWrapper)?.baseContext?.owner()

/**
 * The window of [activity], then the windows it shows over it (dialogs, popups, bottom sheets) as they
 * opened: its own window's views live in a DecorContext of the application, so it is named first.
 */
fun windows(activity: Activity): List<View> =
    (listOf(activity.window.decorView) + windows().filter { it.context.owner() === activity }).distinct()

/** [root] and the views under it that show (a view not VISIBLE hides the ones under it). */
fun views(root: View): List<View> =
    if (root.visibility != View.VISIBLE) emptyList()
    else listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

/** Every text on screen, in every window: TextViews and Compose text, editable text and content descriptions. */
fun texts(activity: Activity): List<String> = windows().flatMap { texts(it) }

fun texts(view: View): List<String> = views(view).flatMap { v ->
    (if (v is TextView) listOf(v.text.toString()) else emptyList()) +
        (if (v is ViewRootForTest) nodes(v).flatMap(::nodeTexts) else emptyList())
}.filter { it.isNotBlank() }

fun shows(activity: Activity, text: String) = texts(activity).any { text in it }

/** Every text on the windows of [activity] (its own and those it shows over it): TextViews and Compose texts. */
fun screenTexts(activity: Activity): List<String> = windows(activity).flatMap { texts(it) }

/** The Compose semantics nodes of [root], parents first. */
fun nodes(root: ViewRootForTest): List<SemanticsNode> {
    // Robolectric draws no frame, and Compose measures a window's changes when it draws: the pending
    // measure and layout run here, as Compose's own test rule does.
    root.measureAndLayoutForTest()
    val all = mutableListOf<SemanticsNode>()
    fun walk(node: SemanticsNode) { all += node; node.children.forEach(::walk) }
    walk(root.semanticsOwner.unmergedRootSemanticsNode)
    return all
}

/** What a Compose node shows: its texts, editable text and content description (blank ones too). */
fun nodeTexts(node: SemanticsNode): List<String> =
    node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
        node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

/** [node] or its nearest parent that takes a click; null when none does. */
fun clickable(node: SemanticsNode?): SemanticsNode? {
    var n = node
    while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
    return n
}

/**
 * A clickable node for [hit] where none holds it: a label under its button (the colour mode tiles,
 * the top bar's actions) stands for the button above it.
 */
fun clickableFor(hit: SemanticsNode): SemanticsNode? = clickable(hit) ?: hit.parent?.children?.firstOrNull {
    it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.top < hit.boundsInRoot.top &&
        hit.boundsInRoot.center.x in it.boundsInRoot.left..it.boundsInRoot.right
}

/** Clicks [view] or its nearest clickable parent. */
private fun clickUp(view: View): Boolean {
    var v: View = view
    while (!v.isClickable) v = v.parent as? View ?: return view.performClick()
    return v.performClick()
}

/** Clicks the first Compose node (or its nearest clickable parent) or TextView holding [text]. */
fun tap(activity: Activity, text: String): Boolean = windows().reversed().any { tap(it, text) }

fun tap(view: View, text: String): Boolean {
    if (view.visibility != View.VISIBLE) return false
    if (view is TextView && view.text.toString().contains(text)) return clickUp(view)
    if (view is ViewRootForTest) {
        val hit = nodes(view).firstOrNull { n -> nodeTexts(n).any { it.isNotBlank() && text in it } } ?: return false
        return clickableFor(hit)?.let(::click) ?: false
    }
    if (view is ViewGroup) for (i in 0 until view.childCount) if (tap(view.getChildAt(i), text)) return true
    return false
}

/**
 * Clicks the TextView or Compose node (its nearest clickable parent) showing exactly [text] on the
 * windows of [activity], the top one first; false when none.
 */
fun tapExactly(activity: Activity, text: String): Boolean {
    for (v in windows(activity).reversed().flatMap(::views)) {
        if (v is ViewRootForTest) {
            val hit = nodes(v).firstOrNull { text in nodeTexts(it) } ?: continue
            clickableFor(hit)?.let { return click(it) }
        } else if (v is TextView && v.text.toString() == text) {
            return clickUp(v)
        }
    }
    return false
}

/** A finger drag on the activity's window from ([x0],[y0]) to ([x1],[y1]) in px, one move a frame. */
fun swipe(activity: Activity, x0: Float, y0: Float, x1: Float, y1: Float, steps: Int = 12) {
    val root = activity.window.decorView
    val down = SystemClock.uptimeMillis()
    fun send(action: Int, x: Float, y: Float) {
        val e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
        root.dispatchTouchEvent(e)
        e.recycle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        // A device lays out each frame; Robolectric's frames don't, so Compose's pending layout runs here.
        layoutCompose(root)
    }
    layoutCompose(root)
    send(MotionEvent.ACTION_DOWN, x0, y0)
    for (i in 1..steps) send(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps)
    send(MotionEvent.ACTION_UP, x1, y1)
}

private fun layoutCompose(v: View) = allViews(v).filterIsInstance<ViewRootForTest>().forEach { it.measureAndLayoutForTest() }

/** Scrolls the Compose content holding [text] until that text sits mid-screen, as a reader scrolling down to it does. */
fun scrollTo(activity: Activity, text: String): Boolean {
    val hit = allNodes(activity.window.decorView).firstOrNull { n -> nodeTexts(n).any { text in it } } ?: return false
    var box: SemanticsNode? = hit.parent
    while (box != null && box.config.getOrNull(SemanticsActions.ScrollBy) == null) box = box.parent
    box ?: return false
    val by = hit.positionInRoot.y + hit.size.height / 2 - (box.positionInRoot.y + box.size.height / 2)
    return box.config[SemanticsActions.ScrollBy].action?.invoke(0f, by) ?: false
}

/** The clickable Compose nodes of the activity's window (unlabelled icon buttons are told apart by their bounds). */
fun clickables(activity: Activity): List<SemanticsNode> {
    return allNodes(activity.window.decorView).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
}

private fun allNodes(root: View): List<SemanticsNode> =
    if (root is ViewRootForTest) nodes(root)
    else if (root is ViewGroup) (0 until root.childCount).flatMap { allNodes(root.getChildAt(it)) } else emptyList()

fun deepTexts(n: SemanticsNode): List<String> = nodeTexts(n) + n.children.flatMap(::deepTexts)

/** The detail's share bar at the bottom right, top to bottom: my folder, Facebook, X, WhatsApp, e-mail, all, then its button. */
fun shareBar(detail: Activity) =
    clickables(detail).filter { it.boundsInRoot.left > 500 && it.boundsInRoot.top > 400 }.sortedBy { it.boundsInRoot.top }

/** Unfolds the detail's share bar (it shows itself for two seconds at start, then folds into its button). */
fun openShareBar(detail: Activity): List<SemanticsNode> {
    settleUntil(3) { false }
    check(click(shareBar(detail).last()))
    check(settleUntil(5) { shareBar(detail).size == 7 })
    return shareBar(detail)
}

/** The detail's top bar buttons (unlabelled icons), left to right: back, audio, comments, font size, colour mode. */
fun topBar(detail: Activity) =
    clickables(detail).filter { it.boundsInRoot.width > 0 && it.boundsInRoot.bottom < 250 }.sortedBy { it.boundsInRoot.left }

/** The Compose nodes of every window showing that offer [action] (a slider's SetProgress, say). */
fun nodesWith(action: androidx.compose.ui.semantics.SemanticsPropertyKey<*>): List<SemanticsNode> =
    windows().flatMap { allNodes(it) }.filter { it.config.getOrNull(action) != null }

fun click(node: SemanticsNode): Boolean = node.config[SemanticsActions.OnClick].action?.invoke() ?: false

/** Types [text] into the Compose text field labelled [label], in any window. */
fun type(label: String, text: String): Boolean = windows().any { root ->
    allNodes(root).firstOrNull { n -> n.config.getOrNull(SemanticsActions.SetText) != null && label in deepTexts(n) }
        ?.config?.get(SemanticsActions.SetText)?.action?.invoke(androidx.compose.ui.text.AnnotatedString(text)) ?: false
}

/**
 * Opens cover [id] on its own screen, taps the article titled [title] and starts the detail the tap asks
 * for (Utils.open -> DetailComposeActivity); the test's MediaHost.bindable answers the detail's bind of its playback service.
 */
fun openDetailFromCover(id: Int, title: String): Activity {
    startLikeSplash()
    val next = tapOnCover(id, title)
    check(next.component?.className == DetailComposeActivity::class.java.name)
    return launch(DetailComposeActivity::class.java, next)
}

/** Opens cover [id] on its own screen, taps [title] and gives the intent the tap started. */
fun tapOnCover(id: Int, title: String): Intent {
    val app = RuntimeEnvironment.getApplication()
    val intent = Intent(app, PortadaActivity::class.java)
        .putExtra(PortadaActivity.KEY_FEED_URL, "http://127.0.0.1:${StubServer.DEFAULT_PORT}/portada/$id.json")
    val cover = launch(PortadaActivity::class.java, intent)
    check(settleUntil { shows(cover, title) }) { "cover $id lacks $title" }
    check(tap(cover, title))
    settleUntil(2) { false }
    return shadowOf(app).nextStartedActivity
}

private val launched = mutableListOf<ActivityController<out Activity>>()

/** Starts [cls] with [intent] (create, start, resume, visible) and remembers it for [closeAll]. */
fun <T : Activity> launch(cls: Class<T>, intent: Intent): T =
    Robolectric.buildActivity(cls, intent).setup().also { launched += it }.get()

/**
 * Closes what [launch] started, so no view model work of a test runs on into the next one, and
 * lets their last frame run: a Compose frame left pending would never come in the next test of the
 * sandbox (its recomposer would wait on it), so nothing there would draw.
 */
fun closeAll() {
    launched.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    launched.clear()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
}
