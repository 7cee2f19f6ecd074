package com.tallevel.start

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.tallevel.noticiasplay.auto.AutoPlaybackService
import com.tallevel.noticiasplay.playlists.services.PlaylistPlaybackService
import com.tallevel.noticiasplay.radio.presentation.services.RadioPlaybackService
import com.tallevel.noticiasplay.services.DetailPlaybackService
import com.tallevel.noticiasplay.portadas.click
import com.tallevel.noticiasplay.portadas.clickableFor
import com.tallevel.noticiasplay.portadas.deepTexts
import com.tallevel.noticiasplay.portadas.nodeTexts
import com.tallevel.noticiasplay.portadas.nodes
import com.tallevel.noticiasplay.portadas.texts
import com.tallevel.noticiasplay.portadas.views
import com.tallevel.noticiasplay.portadas.windows as windowsOf
import com.tallevel.stubserver.StubServer
import com.tallevel.testing.answerBinds
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/**
 * The start command (tools/start.sh): runs the app under Robolectric as a device would. Starts the
 * stand-in news server on 127.0.0.1 (the port the app's settings name), launches the manifest's
 * launcher activity (or -Dstart.open: a gr:// link, a URL or an activity class), follows the
 * activities the app starts (an intent that no activity of the manifest answers, such as a chooser, mail or the
 * dialer, goes into that step's texts, and the app's screen stays), answers binds to its media3 services with their binders (as the system
 * does), lets the main looper run until the app settles, then makes the steps of -Dstart.taps
 * ('|'-separated), one after another: a tap on a text on screen or on id:NAME, text:LABEL=VALUE (types
 * VALUE into the text field labelled or hinted LABEL; an empty LABEL: the first field), enter (the
 * focused field's IME action, the search key) or back (the system back). After each step it
 * writes, for the activity showing, a PNG of its window (with the dialogs open on it) and the texts on
 * screen to target/screens/; the app's log goes to the surefire report (StartApp-output.txt).
 * Not part of the test suite: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    private val app = RuntimeEnvironment.getApplication()
    private val shown = mutableListOf<ActivityController<out Activity>>()
    private val out = File(System.getProperty("start.out", "target/screens")).apply { deleteRecursively(); mkdirs() }
    private var step = 0
    /** The IME action of the field typed last: enter's target when no field has the focus. */
    private var lastTyped: (() -> Boolean)? = null
    /** The intents the app handed to another app since the last screen was written (see [handOn]). */
    private val handedOn = mutableListOf<String>()

    @Test
    fun start() {
        ShadowLog.stream = System.out
        // A chosen spinner item reaches its listener with its view, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        // Crashlytics hands uncaught exceptions on to the default handler, or ends the JVM without one.
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught in ${t.name}: ${e.stackTraceToString()}") }
        val server = runCatching { StubServer.start(StubServer.DEFAULT_PORT) }.getOrNull()
        // The system's part: a bind to one of the manifest's media3 services reaches that service.
        listOf(DetailPlaybackService::class.java, PlaylistPlaybackService::class.java,
            RadioPlaybackService::class.java, AutoPlaybackService::class.java).forEach { answerBinds(app, it) }
        try {
            launch(firstIntent())
            settle()
            record()
            System.getProperty("start.taps", "").split('|').map { it.trim() }.filter { it.isNotEmpty() }.forEach {
                check(step(it)) { "nothing to do for '$it' on ${current()?.javaClass?.name}" }
                settle()
                record()
            }
        } finally {
            server?.let { StubServer.stop(it) }
        }
    }

    private fun firstIntent(): Intent = intentFor(System.getProperty("start.open", ""))

    private fun intentFor(open: String): Intent {
        return when {
            open.isEmpty() -> app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: error("the manifest has no launcher activity")
            open.substringBefore('?').contains("://") -> Intent(Intent.ACTION_VIEW, Uri.parse(open)).setPackage(app.packageName)
            // CLASS?key=value&...: the extras its opener gives (a number as an Int)
            else -> Intent().setClassName(app, open.substringBefore('?')).apply {
                open.substringAfter('?', "").split('&').filter { '=' in it }.forEach {
                    val (k, v) = it.split('=', limit = 2)
                    v.toIntOrNull()?.let { n -> putExtra(k, n) } ?: putExtra(k, v)
                }
            }
        }
    }

    private fun launch(intent: Intent) {
        val name = intent.component?.className
            ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
            ?: error("no activity of the manifest answers $intent")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(name) as Class<Activity>
        shown += Robolectric.buildActivity(cls, intent).setup().visible()
    }

    /** An activity of the manifest answers [intent] (one the app names, or one its filters resolve). */
    private fun answers(intent: Intent): Boolean = intent.component?.packageName == app.packageName ||
        app.packageManager.resolveActivity(intent, 0)?.activityInfo?.packageName == app.packageName

    /**
     * The system's part for an intent no activity of the manifest answers (a chooser, mail, the dialer, the browser):
     * on a device another app takes it; here it is written into the step's texts, and the app's screen stays.
     */
    private fun handOn(intent: Intent) {
        val lines = described(intent, "to another app: ")
        lines.forEach(::println)
        handedOn += lines
    }

    /** The intent's action, data, type and extras, one a line; a chooser's intent inside it follows, indented. */
    @Suppress("DEPRECATION")
    private fun described(intent: Intent, head: String, indent: String = ""): List<String> {
        val lines = mutableListOf(indent + head + listOfNotNull(intent.action, intent.dataString, intent.type).joinToString(" "))
        val extras = intent.extras ?: return lines
        extras.keySet().sorted().forEach { key ->
            when (val value = extras.get(key)) {
                is Intent -> lines += described(value, "$key: ", "$indent  ")
                is Array<*> -> lines += "$indent  $key=${value.joinToString()}"
                else -> lines += "$indent  $key=$value".replace("\n", "\n$indent    ")
            }
        }
        return lines
    }

    private fun current(): Activity? = shown.lastOrNull { !it.get().isFinishing }?.get()

    /** The windows showing, topmost first: the dialogs open on the current activity, then its own. */
    private fun windows(): List<View> = (ShadowDialog.getShownDialogs().filter { it.isShowing && it.ownerActivity in listOf(null, current()) }
        .mapNotNull { it.window?.decorView } + current()?.let { windowsOf(it).drop(1) }.orEmpty()).distinct().reversed() +
        listOfNotNull(current()?.window?.decorView)

    /** Runs the main looper, the app's background threads and its timers until nothing new starts. */
    private fun settle() {
        val looper = shadowOf(Looper.getMainLooper())
        var quiet = 0
        val until = System.currentTimeMillis() + 20_000
        while (quiet < 10 && System.currentTimeMillis() < until) {
            looper.idleFor(Duration.ofMillis(250))
            Thread.sleep(50)
            // A permission request goes unanswered (no user answers the system's question).
            val next = shadowOf(app).nextStartedActivity?.takeIf { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS }
            val finished = shown.filter { it.get().isFinishing }
            finished.forEach { runCatching { it.pause().stop().destroy() } }
            shown -= finished.toSet()
            if (next != null) {
                if (answers(next)) launch(next) else handOn(next)
                quiet = 0
            } else if (finished.isEmpty()) quiet++
        }
    }

    private fun record() {
        val activity = current() ?: return
        val root = activity.window.decorView
        val name = "%02d-%s".format(++step, activity.javaClass.simpleName)
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            root.draw(canvas)
            windows().dropLast(1).reversed().filter { it.width > 0 }.forEach {
                canvas.save()
                canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
                it.draw(canvas)
                canvas.restore()
            }
            File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val shownTexts = windows().flatMap { texts(it) } + handedOn
        handedOn.clear()
        File(out, "$name.txt").writeText(activity.javaClass.name + "\n" + shownTexts.joinToString("\n") + "\n")
        println("screen $name: ${shownTexts.size} texts")
    }

    private fun step(s: String): Boolean = when {
        s == "back" -> back()
        s == "enter" -> enter()
        s.startsWith("open:") -> { launch(intentFor(s.removePrefix("open:"))); true }
        s.startsWith("text:") -> s.removePrefix("text:").split('=', limit = 2).let { type(it[0], it.getOrElse(1) { "" }) }
        else -> windows().any { root -> tap(root, s) }
    }

    /** The system back: to the dialog on top, or else to the current activity. */
    @Suppress("DEPRECATION")
    private fun back(): Boolean {
        val dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.ownerActivity in listOf(null, current()) }
        if (dialog != null) dialog.onBackPressed() else (current() ?: return false).onBackPressed()
        return true
    }

    /**
     * Focuses the text field labelled or hinted [label] (the first one for an empty label), topmost window
     * first, and types [value] into it: a Compose field (its label and placeholder are its children) or an
     * EditText (its hint, or the TextView just before it).
     */
    private fun type(label: String, value: String): Boolean {
        for (view in windows().flatMap(::views)) {
            if (view is ViewRootForTest) {
                val field = nodes(view).firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null && (label.isEmpty() || label in deepTexts(it)) }
                    ?: continue
                field.config.getOrNull(SemanticsActions.RequestFocus)?.action?.invoke()
                lastTyped = { field.config.getOrNull(SemanticsActions.OnImeAction)?.action?.invoke() ?: false }
                return field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(value)) ?: false
            }
            if (view is EditText && (label.isEmpty() || view.hint?.toString() == label || labelBefore(view) == label)) {
                view.requestFocus()
                view.setText(value)
                lastTyped = { imeAction(view) }
                return true
            }
        }
        return false
    }

    private fun labelBefore(view: View): String? {
        val parent = view.parent as? ViewGroup ?: return null
        return (parent.getChildAt(parent.indexOfChild(view) - 1) as? TextView)?.text?.toString()
    }

    private fun imeAction(edit: EditText): Boolean {
        val action = edit.imeOptions and EditorInfo.IME_MASK_ACTION
        edit.onEditorAction(if (action > EditorInfo.IME_ACTION_NONE) action else EditorInfo.IME_ACTION_SEARCH)
        return true
    }

    /** The search key: the IME action of the field with the focus, or else of the field typed last. */
    private fun enter(): Boolean {
        for (view in windows().flatMap(::views)) {
            if (view is ViewRootForTest) nodes(view).firstOrNull {
                it.config.getOrNull(SemanticsProperties.Focused) == true && it.config.getOrNull(SemanticsActions.OnImeAction) != null
            }?.let { return it.config[SemanticsActions.OnImeAction].action?.invoke() ?: false }
            if (view is EditText && view.isFocused) return imeAction(view)
        }
        return lastTyped?.invoke() ?: false
    }

    /** Clicks the view or Compose node with that id or text; true when something was clicked. */
    private fun tap(view: View?, target: String): Boolean {
        if (view == null || view.visibility != View.VISIBLE) return false
        val id = if (target.startsWith("id:")) app.resources.getIdentifier(target.removePrefix("id:"), "id", app.packageName) else 0
        if ((id != 0 && view.id == id) || (id == 0 && view is TextView && view.text.toString() == target)) {
            var clickable: View = view
            while (!clickable.isClickable) {
                val parent = clickable.parent as? View ?: return view.performClick()
                if (parent is AdapterView<*>) {
                    val position = parent.getPositionForView(clickable)
                    return parent.performItemClick(clickable, position, parent.getItemIdAtPosition(position))
                }
                clickable = parent
            }
            return clickable.performClick()
        }
        if (view is ViewRootForTest && id == 0) {
            val hit = nodes(view).firstOrNull { target in nodeTexts(it) } ?: return false
            // Its nearest clickable parent, or for a label under its button (the top bar's actions) the button.
            return clickableFor(hit)?.let(::click) ?: false
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) if (tap(view.getChildAt(i), target)) return true
        return false
    }
}
