package com.tallevel.noticiasplay.fragments

import android.content.ContentValues
import android.content.Intent
import com.tallevel.noticiasplay.services.DetailPlaybackService
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.ExtrasHandler
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertEquals
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.DetailActivity
import com.tallevel.noticiasplay.objects.Articulo
import com.tallevel.noticiasplay.parser.ArticuloParser
import com.tallevel.noticiasplay.parser.ConfigParser
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.testing.StandInServer
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import android.text.Spanned
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.webkit.WebView
import android.widget.ImageView
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cierre.ValidaAcceso
import com.tallevel.noticiasplay.activities.GalleryActivity
import com.tallevel.noticiasplay.dialogs.FontSizeDialog
import com.tallevel.noticiasplay.dialogs.PushDialogFragment
import com.tallevel.noticiasplay.portadas.tapExactly
import com.tallevel.noticiasplay.portadas.launch
import com.tallevel.noticiasplay.utilities.Prefs
import com.tallevel.noticiasplay.views.ExpandingFAB
import com.tallevel.grshare.ComunidadesActivity
import com.tallevel.grshare.Share
import com.tallevel.noticiasplay.portadas.settleUntil
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The View version of the article: DetailActivity with its pager and DetailFragment. */
@RunWith(RobolectricTestRunner::class)
class DetailViewTest {
    /**
     * Each test's network calls are answered by this rule; the share tests read its recorded
     * request paths and its base URL.
     */
    @get:Rule val server = StandInServer()
    // the sign-in below fetches the paywall's experiences, which the process keeps
    @get:Rule val fresh = com.tallevel.noticiasplay.media.MediaHost.FreshProcess()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Must run before article(), which reads url_ws_articulos from the configs saved here; without
     * them the article URL would have no base.
     */
    @Before
    fun config() {
        // what the splash's ConfigDownloader stores
        val configs = mutableListOf<ContentValues>()
        // A synchronous download: ConfigParser fills the list, which is saved in one call on the
        // next line.
        Net.downloadSyncJSON(app.getString(R.string.url_config), null, ConfigParser(configs))
        Utils.getDataManager(app).saveConfigs(configs)
        // the system binds the activity's MediaController to the playback service
        com.tallevel.noticiasplay.media.MediaHost.bindable(DetailPlaybackService::class.java)
    }

    @After
    fun release() {
        // The default night mode is static in AppCompatDelegate, so the MODE_NIGHT_YES set by the
        // night-mode test would otherwise carry into later tests in the same process.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
    }

    /**
     * Builds the article's web service URL from the saved base, for example base + "articulo/101/"
     * + the group id string, and fills a fresh Articulo in place through ArticuloParser before
     * returning it.
     */
    private fun article(id: Int): Articulo {
        val a = Articulo()
        val base = Utils.getDataManager(app).getConfig("url_ws_articulos")
        JsonDownloader().parser(ArticuloParser(app, a)).sync("${base}articulo/$id/${app.getString(R.string.idgrupo)}")
        return a
    }

    /**
     * Twenty rounds of 250 ms of simulated main-looper time (5 s in all), each followed by a short
     * real sleep so background threads can post their results before the next round.
     */
    private fun settle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); Thread.sleep(30)
    }

    /**
     * Depth-first, in child order; a view that is not VISIBLE hides its whole subtree. Both
     * EditText hints and content count, since any TextView's text is taken.
     */
    private fun texts(v: View): List<String> =
        if (v.visibility != View.VISIBLE) emptyList()
        else (if (v is TextView) listOf(v.text.toString()) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList())

    private fun openFromSearch(id: Int): DetailActivity {
        val art = article(id)
        // as SearchResultsAdapter.openDetail opens a result: a one-article list
        DetailActivity.open(arrayListOf(art), art, app, -1, 0, false)
        val activity = launch(DetailActivity::class.java, shadowOf(app).nextStartedActivity)
        settle()
        return activity
    }

    private fun shown(a: DetailActivity) = texts(a.window.decorView)

    /**
     * Unlike texts, every view is listed whatever its visibility, with the parent before its
     * children.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /**
     * Consumes the next started Intent, so each call expects exactly one new DetailActivity start
     * since the last read.
     */
    private fun started(): DetailActivity {
        val next = shadowOf(app).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, next.component?.className)
        return launch(DetailActivity::class.java, next).also { settle() }
    }

    @Test
    fun searchResultOpensTheArticleWithItsComments() {
        // the reader agreed earlier to see the comments (AllowViewCommentsDialog)
        Utils.getDataManager(app).saveConfig(Config.ALLOW_VIEW_COMMENTS, "1", true)
        val activity = openFromSearch(101)
        val shown = shown(activity)
        assertTrue(shown.toString(), "Aprueban nuevo plan de movilidad para la ciudad" in shown)
        assertTrue(shown.any { it.startsWith("El cabildo aprobó por mayoría") })
        assertTrue("Laura Méndez" in shown)
        assertTrue(shown.toString(), "Ojalá lleguen las ciclovías a mi colonia." in shown)
        assertEquals("2", activity.findViewById<TextView>(R.id.tvNumeroComentarios).text.toString())
        // not a subscriber: the toolbar's font size and night mode buttons are off
        assertEquals(0.33f, activity.findViewById<View>(R.id.font_size).alpha)
    }

    @Test
    fun theShareButtonAsksTheShareServiceAndOpensTheChooser() {
        val activity = openFromSearch(101)
        // single() makes the test fail if the layout holds no share FAB or more than one.
        val fab = views(activity.window.decorView).filterIsInstance<ExpandingFAB>().single()
        views(fab).filterIsInstance<FloatingActionButton>().single().performClick()
        // going up, the actions are stacked in reverse: the last, beside the button, is "Otras apps"
        views(fab).filterIsInstance<ImageView>().filter { it.tag is Int }.maxBy { it.tag as Int }.performClick()
        var chooser: Intent? = null
        // Polls for up to 60 s of real time, because the share service answer arrives off the main
        // thread and the chooser is started only after it.
        val end = System.currentTimeMillis() + 60_000
        while (chooser == null && System.currentTimeMillis() < end) { settle(); chooser = shadowOf(app).nextStartedActivity }
        assertTrue("/share/default/noticias/android/articulo/101" in server.requests)
        assertEquals(Intent.ACTION_CHOOSER, chooser?.action)
        val text = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
        assertEquals(" Aprueban nuevo plan de movilidad para la ciudad ${server.base}/web/nota/101", text)
    }

    @Test
    fun aCommentIsSharedWithItsArticlesLinkThroughTheShareDialog() {
        Utils.getDataManager(app).saveConfig(Config.ALLOW_VIEW_COMMENTS, "1", true)
        val activity = openFromSearch(101)
        // the newest comment's share button (its row's index is its tag)
        views(activity.window.decorView).first { it.id == R.id.btnComentarioCompartir && it.tag == 0 }.performClick()
        var dialog: Intent? = null
        // The lambda stores the Intent as a side effect so it can still be read once the wait
        // ends.
        assertTrue(settleUntil(60) { dialog = shadowOf(app).nextStartedActivity; dialog != null })
        assertEquals(ComunidadesActivity::class.java.name, dialog!!.component?.className)
        // the buttons the served share.xml lists for an article; "generic" is the system chooser
        assertTrue(settleUntil(60) { Share.getButtons(0).isNotEmpty() })
        val share = launch(ComunidadesActivity::class.java, dialog!!)
        assertTrue(settleUntil { tapExactly(share, "generic") })
        var chooser: Intent? = null
        assertTrue(settleUntil(60) { chooser = shadowOf(app).nextStartedActivity; chooser != null })
        // The text is the quoted comment, " - " and its author, then the article's title and link.
        assertEquals("\"Dos años es mucho tiempo de obras.\" - Marta Aprueban nuevo plan de movilidad para la ciudad ${server.base}/web/nota/101",
            chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun postingACommentIsRefusedToANonSubscriber() {
        val activity = openFromSearch(101)
        activity.findViewById<EditText>(R.id.etComentarios).setText("Muy buena noticia")
        activity.findViewById<View>(R.id.btnComentar).performClick()
        settle()
        // The comment is refused locally with a toast, and nothing is sent.
        assertEquals(app.getString(R.string.msg_solo_suscriptor), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theArticleShowsItsPicturesIncludeAndRelatedArticles() {
        val activity = openFromSearch(501)
        // three pictures in the pager; a tap opens them in the gallery
        assertEquals("1/3", activity.findViewById<TextView>(R.id.prime_txt_count).text.toString())
        views(activity.findViewById(R.id.prime_pager)).first { it is ImageView && it.tag == 0 }.performClick()
        assertEquals(GalleryActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // the include is loaded in a web view inside the text
        val include = views(activity.findViewById(R.id.detail_lyt_articleContainer)).filterIsInstance<WebView>().single()
        // The include's HTML reaches the WebView through loadDataWithBaseURL, which the shadow
        // records.
        assertTrue(shadowOf(include).lastLoadDataWithBaseURL.data.contains("Mapa del parque"))
        // a related article opens on top
        assertTrue(shown(activity).toString(), "Articulos Relacionados" in shown(activity))
        // tapExactly returns false when no view shows that exact text, which fails the assertion.
        assertTrue(tapExactly(activity, "Lluvias ligeras y frío para el fin de semana"))
        settle()
        assertTrue(shown(activity).toString(), shown(activity).any { it.startsWith("El servicio meteorológico prevé") })
    }

    @Test
    fun aSignedInReaderSetsFontSizeAndNightMode() {
        // test code only: the reader is signed in (navigation status 1), not a subscriber
        CierreApp.updateCredentials(app, ValidaAcceso().apply { status = "1" })
        val activity = openFromSearch(101)
        // font size: the dialog's largest size reaches the article's text
        activity.findViewById<View>(R.id.font_size).performClick()
        settle()
        val dialog = activity.supportFragmentManager.findFragmentByTag(FontSizeDialog.TAG) as FontSizeDialog
        // The progress is set directly rather than dragged. The check below expects this largest
        // setting to give a 25 dp body text.
        dialog.requireView().findViewById<SeekBar>(R.id.seekbar_font_size).progress = 30
        dialog.requireView().findViewById<View>(R.id.btn_apply).performClick()
        settle()
        val body = views(activity.window.decorView).filterIsInstance<TextView>().first { it.text.startsWith("El cabildo aprobó") }
        // textSize is in pixels, so 25 dp is converted with the device's density before comparing.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, app.resources.displayMetrics), body.textSize)
        // night mode
        activity.findViewById<View>(R.id.day_night).performClick()
        // Both the stored preference and the static AppCompat mode are checked, since the toggle
        // changes each of them.
        assertTrue(Prefs.getNightMode(app))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        settle() // the app's screens are recreated in the night theme
    }

    @Test
    fun pagesMadeOneAfterTheOtherKeepTheirOwnArticle() {
        // as the pager makes its pages: each article handed over under its own key
        val pages = (1..4).map { id -> DetailFragment.getInstance(Articulo().apply { this.id = id }, 0, 0, 0, null, false, false, 0) }
        assertEquals((1..4).toList(), pages.map {
            (ExtrasHandler.get(it.requireArguments().getString(DetailFragment.KEY_NOTA_CACHE_KEY)) as Articulo).id })
    }

    @Test
    fun thePushDialogAndALinkInTheTextOpenTheirArticle() {
        val activity = openFromSearch(501)
        // a link to one of the group's sites opens in the app through the universal link service
        val link = views(activity.window.decorView).filterIsInstance<TextView>().first { "el pronóstico" in it.text }
        (link.text as Spanned).getSpans(0, link.text.length, ClickableSpan::class.java).single().onClick(link)
        assertTrue(shown(started()).any { it.startsWith("El servicio meteorológico prevé") })
        // the push dialog downloads the pushed article and its button opens it
        PushDialogFragment.getInstance(app, 1, 0, "103", "Becas", false).show(activity.supportFragmentManager, PushDialogFragment.TAG)
        settle()
        (activity.supportFragmentManager.findFragmentByTag(PushDialogFragment.TAG) as DialogFragment)
            .requireView().findViewById<View>(R.id.btn_more).performClick()
        // started() reads a fresh Intent, so this is the start made by the dialog's button, not
        // the earlier link.
        assertTrue(shown(started()).contains("Abren registro para becas de estudiantes de preparatoria"))
    }
}
