package com.tallevel.noticiasplay.data

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloWeb
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.GalleryActivity
import com.tallevel.noticiasplay.activities.RadioActivity
import com.tallevel.noticiasplay.articles.data.parser.ArticuloParser
import com.tallevel.noticiasplay.detail.ui.DetailComposeActivity
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.videos.ui.ImplVideoPlayerActivity
import com.tallevel.testing.StandInServer
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Article routing: Utils.open sends each article of the stand-in's cover to its screen. */
@RunWith(RobolectricTestRunner::class)
class ArticleRoutingTest {
    @get:Rule val server = StandInServer()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Tries up to 300 times, idling the looper and sleeping 50 ms after each empty read, which is
     * about 15 s; the final !! fails the test if nothing started.
     */
    private fun started(): Intent {
        var intent: Intent? = null
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            // Reading nextStartedActivity consumes that intent, so the later assertNull calls see
            // only extra screens started by the same opening.
            intent = shadowOf(activity).nextStartedActivity ?: run { Thread.sleep(50); null }
            if (intent != null) break
        }
        return intent!!
    }

    /** The cover as the covers repository reads it. */
    private fun cover(): List<ArticuloBase> {
        val articles = ArrayList<ArticuloBase>()
        // The parser fills the given list in place from the JSON fetched straight from the server.
        ArticuloParser(activity.getString(R.string.idgrupo), null, articles, null, null, 1)
            .parse(JSONObject(URL("${server.base}/portada/1.json").readText()), null)
        return articles
    }

    @Test(timeout = 60000)
    fun anArticleOpenedFromTheCoverPagesThroughItsSectionFromItsPlace() {
        val articles = cover()
        // Only articles shown in detail are paged through; the second of them is opened with
        // section 3.
        val pageable = articles.filter { it.showInDetail }
        Utils.open(activity, pageable[1], articles, 3)
        val intent = started()
        assertEquals(3, intent.getIntExtra(DetailComposeActivity.SECTION_ID, -1))
        // The expected position 1 is the chosen article's index in the pageable list.
        assertEquals(1, intent.getIntExtra(DetailComposeActivity.POSITION, -1))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test(timeout = 60000)
    fun anArticleWithAnEmptyListOpensOnce() {
        // An empty list, not null, still opens the detail screen, and it opens only once.
        Utils.open(activity, cover().first { it.tipo == 1 }, emptyList(), 3)
        assertEquals(DetailComposeActivity::class.java.name, started().component!!.className)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test(timeout = 60000)
    fun eachArticleTypeOpensItsScreen() {
        val articles = cover()
        // associateBy keeps the last article of each tipo, so exactly one article per type is
        // opened.
        val byType = articles.associateBy { it.tipo }
        val screens = mapOf(1 to DetailComposeActivity::class.java, 8 to DetailComposeActivity::class.java,
            2 to ImplVideoPlayerActivity::class.java, 3 to GalleryActivity::class.java, 4 to RadioActivity::class.java)
        val opened = screens.mapValues { (tipo, screen) ->
            Utils.open(activity, byType.getValue(tipo), null, 1)
            started().also { assertEquals("tipo $tipo", screen.name, it.component!!.className) }
        }
        assertEquals("${server.base}/audio/nota303.mp3", opened.getValue(4).getStringExtra("streamUrl"))

        // a web link goes through the universal-link service to the article it names
        Utils.getDataManager(activity).saveConfig(Config.URL_WS_LIGA_UNIVERSAL, "${server.base}/ws/liga/", false)
        // A tipo 7 article is resolved through the universal-link URL saved just above before any
        // screen opens.
        val web = ArticuloWeb().apply { tipo = 7; clickUrl = "${server.base}/web/nota/101" }
        Utils.open(activity, web, null, 1)
        assertEquals(DetailComposeActivity::class.java.name, started().component!!.className)
    }
}
