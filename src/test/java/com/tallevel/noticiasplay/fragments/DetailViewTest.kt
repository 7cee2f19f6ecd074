package com.tallevel.noticiasplay.fragments

import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import androidx.media3.session.MediaSessionService
import com.tallevel.noticiasplay.services.DetailPlaybackService
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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

    @Before
    fun config() {
        // what the splash's ConfigDownloader stores
        val configs = mutableListOf<ContentValues>()
        Net.downloadSyncJSON(app.getString(R.string.url_config), null, ConfigParser(configs))
        Utils.getDataManager(app).saveConfigs(configs)
        // the system binds the activity's MediaController to the playback service
        val service = Robolectric.buildService(DetailPlaybackService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, DetailPlaybackService::class.java),
            service.onBind(Intent(MediaSessionService.SERVICE_INTERFACE)))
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

    @Test
    fun searchResultOpensTheArticleInThePager() {
        val art = article(101)
        DetailActivity.open(arrayListOf(art), art, app, -1, 0, false)
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        settle()
        val shown = texts(activity.window.decorView)
        println(shown)
        assertTrue(shown.toString(), shown.any { it.contains("Aprueban nuevo plan") })
    }
}
