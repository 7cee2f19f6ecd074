package com.tallevel.noticiasplay.fragments

import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import androidx.media3.session.MediaSessionService
import com.tallevel.noticiasplay.services.DetailPlaybackService
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.tallevel.noticiasplay.utilities.Config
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The View version of the article: DetailActivity with its pager and DetailFragment. */
@RunWith(RobolectricTestRunner::class)
class DetailViewTest {
    @get:Rule val server = StandInServer()
    private val app = RuntimeEnvironment.getApplication()
    private val service = Robolectric.buildService(DetailPlaybackService::class.java).create()

    @Before
    fun config() {
        // what the splash's ConfigDownloader stores
        val configs = mutableListOf<ContentValues>()
        Net.downloadSyncJSON(app.getString(R.string.url_config), null, ConfigParser(configs))
        Utils.getDataManager(app).saveConfigs(configs)
        // the system binds the activity's MediaController to the playback service
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, DetailPlaybackService::class.java),
            service.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE)))
    }

    @After
    fun release() {
        service.destroy()
    }

    private fun article(id: Int): Articulo {
        val a = Articulo()
        val base = Utils.getDataManager(app).getConfig("url_ws_articulos")
        JsonDownloader().parser(ArticuloParser(app, a)).sync("${base}articulo/$id/${app.getString(R.string.idgrupo)}")
        return a
    }

    private fun settle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); Thread.sleep(30)
    }

    private fun texts(v: View): List<String> =
        if (v.visibility != View.VISIBLE) emptyList()
        else (if (v is TextView) listOf(v.text.toString()) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList())

    private fun openFromSearch(id: Int): DetailActivity {
        val art = article(id)
        // as SearchResultsAdapter.openDetail opens a result: a one-article list
        DetailActivity.open(arrayListOf(art), art, app, -1, 0, false)
        val activity = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        settle()
        return activity
    }

    private fun shown(a: DetailActivity) = texts(a.window.decorView)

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
    fun postingACommentIsRefusedToANonSubscriber() {
        val activity = openFromSearch(101)
        activity.findViewById<EditText>(R.id.etComentarios).setText("Muy buena noticia")
        activity.findViewById<View>(R.id.btnComentar).performClick()
        settle()
        assertEquals(app.getString(R.string.msg_solo_suscriptor), ShadowToast.getTextOfLatestToast())
    }
}
