package com.tallevel.noticiasplay.detail

import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.tallevel.content.findViews
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.GalleryActivity
import com.tallevel.noticiasplay.detail.ui.DetailImageZoomActivity
import com.tallevel.noticiasplay.media.MediaHost
import com.tallevel.noticiasplay.portadas.click
import com.tallevel.noticiasplay.portadas.clickables
import com.tallevel.noticiasplay.portadas.launch
import com.tallevel.noticiasplay.portadas.openDetailFromCover
import com.tallevel.noticiasplay.portadas.settleUntil
import com.tallevel.noticiasplay.portadas.shows
import com.tallevel.noticiasplay.portadas.tap
import com.tallevel.noticiasplay.portadas.tapOnCover
import com.tallevel.noticiasplay.services.DetailPlaybackService
import com.tallevel.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** Pictures: a gallery article's pager and grid (cover 4, article 302), and an include's picture zoomed (article 501). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PicturesTest {
    @get:Rule val server = StandInServer()
    @get:Rule val fresh = MediaHost.FreshProcess()
    private val app = RuntimeEnvironment.getApplication()
    init { MediaHost.bindable(DetailPlaybackService::class.java) }

    @Before fun setUp() {
        MediaHost.loadConfig()
        // Test code only: a subscriber, so no paywall covers the pictures.
        MediaHost.paid()
    }

    @Test
    fun aGalleryShowsItsPicturesInThePagerAndTheGrid() {
        val intent = tapOnCover(4, "Galería: la feria del libro en imágenes")
        assertEquals(GalleryActivity::class.java.name, intent.component?.className)
        val gallery = launch(GalleryActivity::class.java, intent)
        assertTrue(settleUntil(30) { shows(gallery, "1 / 3") && shows(gallery, "Imagen 1 de la feria del libro") })
        // Pictures to tap (no role: not the bars' buttons): the rail's thumbnails, later the grid's tiles.
        val pictures = { clickables(gallery).filter { it.boundsInRoot.width > 0 && it.config.getOrNull(SemanticsProperties.Role) == null } }
        assertTrue(settleUntil(30) { pictures().size == 3 })
        assertTrue(click(pictures()[1]))
        assertTrue(settleUntil(30) { shows(gallery, "2 / 3") && shows(gallery, "Imagen 2 de la feria del libro") })
        // The grid: its third picture goes back to the pager on it.
        assertTrue(tap(gallery, app.getString(R.string.txt_photo_gallery)))
        assertTrue(settleUntil(30) { !shows(gallery, "Imagen 2 de la feria del libro") && pictures().size == 3 })
        assertTrue(click(pictures()[2]))
        assertTrue(settleUntil(30) { shows(gallery, "3 / 3") })
    }

    @Test
    fun theRailUnderThePagerIsAStripOfThumbnails() {
        val gallery = launch(GalleryActivity::class.java, tapOnCover(4, "Galería: la feria del libro en imágenes"))
        val pictures = { clickables(gallery).filter { it.boundsInRoot.width > 0 && it.config.getOrNull(SemanticsProperties.Role) == null } }
        assertTrue(settleUntil(30) { pictures().size == 3 })
        // The thumbnails leave the pager above them most of the window's height.
        assertTrue(pictures().all { it.boundsInRoot.height < gallery.window.decorView.height / 4 })
    }

    @Test
    fun aPictureLinkInAnIncludeOpensItZoomed() {
        // Frames only as time passes: Robolectric otherwise runs the include's endless loading bar frame after frame while it idles.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val detail = openDetailFromCover(2, "Inauguran parque con árboles nativos")
        val include = { findViews<WebView>(detail.window.decorView).firstOrNull { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains("mapa-parque") == true } }
        assertTrue(settleUntil(60) { include() != null })
        // A tap on the picture's link: the web view asks its client what to do with it.
        val link = "${server.base}/img/501_mapa.png#fotoapp"
        val webView = include()!!
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(link)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        val next = shadowOf(app).nextStartedActivity
        assertEquals(DetailImageZoomActivity::class.java.name, next.component?.className)
        val zoom = launch(DetailImageZoomActivity::class.java, next)
        assertTrue(settleUntil(30) { "/img/501_mapa.png" in server.requests })
        // Its close button leaves the picture.
        assertTrue(click(clickables(zoom).single()))
        assertTrue(zoom.isFinishing)
    }
}
