package com.tallevel.noticiasplay.start

import android.app.Activity
import android.os.Looper
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.tallevel.noticiasplay.portadas.nodes
import com.tallevel.noticiasplay.portadas.views
import com.tallevel.noticiasplay.portadas.windows
import java.time.Duration
import org.robolectric.Shadows.shadowOf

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

/**
 * Draws the windows of [activity] as the device's next frame does: Robolectric's frames never draw,
 * and a DrawerLayout moves its drawer while drawing (for a test class with @GraphicsMode(NATIVE)).
 */
fun frame(activity: Activity) = windows(activity).reversed().filter { it.width > 0 && it.height > 0 }.forEach {
    val bitmap = android.graphics.Bitmap.createBitmap(it.width, it.height, android.graphics.Bitmap.Config.ARGB_8888)
    it.draw(android.graphics.Canvas(bitmap))
    bitmap.recycle()
}

/** Clicks the [index]th switch on screen (Compose toggleables, in screen order); false when there is none. */
fun toggle(activity: Activity, index: Int): Boolean = windows(activity).reversed().flatMap(::views)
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
