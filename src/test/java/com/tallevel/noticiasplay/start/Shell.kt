package com.tallevel.noticiasplay.start

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Runs the main looper (and lets the app's threads work) until [probe] gives a value, for up to 20 s. */
fun <T : Any> waitFor(what: String, probe: () -> T?): T {
    val until = System.currentTimeMillis() + 20_000
    while (System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        probe()?.let { return it }
        Thread.sleep(50)
    }
    throw AssertionError("timed out waiting for $what")
}

/** The windows of [activity] (its dialogs first), as the user sees them. */
fun windows(activity: Activity): List<View> =
    ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }.reversed() +
        activity.window.decorView

private fun nodes(root: ViewRootForTest): List<SemanticsNode> {
    // A device measures a Compose window's pending changes when it draws the frame; Robolectric's
    // frames don't draw, so the pending measure and layout run here, as Compose's own test rule does.
    root.measureAndLayoutForTest()
    val all = mutableListOf<SemanticsNode>()
    fun walk(node: SemanticsNode) { all += node; node.children.forEach(::walk) }
    walk(root.semanticsOwner.unmergedRootSemanticsNode)
    return all
}

private fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
    node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

private fun views(v: View): List<View> =
    if (v.visibility != View.VISIBLE) emptyList()
    else listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

/**
 * Draws the windows of [activity] as the device's next frame does: Robolectric's frames never draw,
 * and a DrawerLayout moves its drawer while drawing (for a test class with @GraphicsMode(NATIVE)).
 */
fun frame(activity: Activity) = windows(activity).filter { it.width > 0 && it.height > 0 }.forEach {
    val bitmap = android.graphics.Bitmap.createBitmap(it.width, it.height, android.graphics.Bitmap.Config.ARGB_8888)
    it.draw(android.graphics.Canvas(bitmap))
    bitmap.recycle()
}

/** Every text on screen: TextViews and Compose texts and content descriptions. */
fun screenTexts(activity: Activity): List<String> = windows(activity).flatMap(::views).flatMap { v ->
    when (v) {
        is ViewRootForTest -> nodes(v).flatMap(::texts)
        is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }
}

/** Clicks the TextView or Compose node showing [text] (the nearest clickable ancestor); false when none. */
fun tap(activity: Activity, text: String): Boolean {
    for (v in windows(activity).flatMap(::views)) {
        if (v is ViewRootForTest) {
            val hit = nodes(v).firstOrNull { text in texts(it) } ?: continue
            var node: SemanticsNode? = hit
            while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
            // A label under its button (the top bar's actions): the button above it.
            if (node == null) node = hit.parent?.children?.firstOrNull {
                it.config.getOrNull(SemanticsActions.OnClick) != null &&
                    hit.boundsInRoot.center.x in it.boundsInRoot.left..it.boundsInRoot.right && it.boundsInRoot.top < hit.boundsInRoot.top
            }
            node?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke()?.let { return it }
        } else if (v is TextView && v.text.toString() == text) {
            var c: View = v
            while (!c.isClickable) c = c.parent as? View ?: return v.performClick()
            return c.performClick()
        }
    }
    return false
}

/** Clicks the [index]th switch on screen (Compose toggleables, in screen order); false when there is none. */
fun toggle(activity: Activity, index: Int): Boolean = windows(activity).flatMap(::views)
    .filterIsInstance<ViewRootForTest>().flatMap(::nodes)
    .filter { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
    .getOrNull(index)?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke() ?: false

/**
 * Starts the app as the launcher does (the notification question answered on an earlier start) and
 * returns the MainActivity the splash opens, with the intent the splash built.
 */
fun startApp(): com.tallevel.noticiasplay.activities.MainActivity {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    com.tallevel.noticiasplay.features.prepareScreens(app)
    // Started through portadas.launch, so closeAll() closes them after the test.
    com.tallevel.noticiasplay.portadas.launch(
        com.tallevel.noticiasplay.splash.SplashActivity::class.java,
        app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    )
    val next = waitFor("MainActivity started by the splash") { shadowOf(app).nextStartedActivity }
    return com.tallevel.noticiasplay.portadas.launch(com.tallevel.noticiasplay.activities.MainActivity::class.java, next)
}

/** The next activity the app starts (its class name), waiting for it. */
fun nextStarted(): String = waitFor("an activity started") {
    shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity
}.component!!.className

/**
 * Forgets the paywall experiences the app fetched from the stand-in with each access check:
 * AppExpMgr keeps them for the JVM for an hour, so later test classes would read them instead of their own.
 */
fun forgetExperiences() = com.tallevel.grdroid.cierre.paywall.AppExpMgr::class.java.getDeclaredField("sAppExpMgr")
    .apply { isAccessible = true }.set(null, null)
