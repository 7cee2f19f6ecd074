package com.tallevel.noticiasplay.impresa

import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.tallevel.content.showContent
import com.tallevel.noticiasplay.portadas.clickables
import com.tallevel.noticiasplay.portadas.swipe
import com.tallevel.noticiasplay.printed_edition.presentation.printed_thumbs.PrintedThumbsState
import com.tallevel.noticiasplay.printed_edition.presentation.printed_thumbs.models.PrintedThumbUi
import com.tallevel.noticiasplay.printed_edition.presentation.printed_thumbs.screens.PrintedThumbsScreen
import androidx.appcompat.app.AppCompatDelegate
import com.tallevel.content.findViews
import com.tallevel.grdroid.cierre.WebViewCierre
import com.tallevel.grdroid.storage.AppStorage
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grshare.ComunidadesActivity
import com.tallevel.grshare.Share
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import androidx.viewpager2.widget.ViewPager2
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.ImpresaActivity
import com.tallevel.noticiasplay.media.MediaHost
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.views.ZoomImageView
import com.tallevel.noticiasplay.portadas.tap
import com.tallevel.noticiasplay.portadas.tapExactly
import com.tallevel.noticiasplay.portadas.texts
import com.tallevel.noticiasplay.videos.ui.ImplVideoPlayerActivity
import com.tallevel.testing.StandInServer
import java.io.File
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs

/** A printed-edition section in ImpresaActivity: its pages (behind the paywall) and its media. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tallevel.noticiasplay.impresa.reader"])
class ImpresaReaderTest {
    @get:Rule val server = StandInServer()
    @get:Rule val fresh = MediaHost.FreshProcess()

    /** Today's issue in MainActivity's module 2, then its first section ("Primera") opened in the reader. */
    private fun openSection(paid: Boolean = true): ImpresaActivity {
        // The device's free space (Robolectric's file system reports none): the reader keeps each PDF it shows.
        ShadowStatFs.registerStats(AppStorage.getExternalStoragePath(MediaHost.app), 100_000, 90_000, 90_000)
        val main = MediaHost.openPrintedEdition()
        assertTrue(MediaHost.settleUntil(30) { texts(main).any { it.startsWith("${LocalDate.now().dayOfMonth} ") } })
        // Test code only: a subscriber, after the access checks the main screen makes at start.
        if (paid) MediaHost.paid()
        // A page cover of the issue opens its section as the drawer does: the stored section through ImpresaActivity.open.
        ImpresaActivity.open(main, Utils.getDataManager(main).getSeccionEI("1", true)!!)
        return MediaHost.startNext(ImpresaActivity::class.java)
    }

    private fun click(activity: ImpresaActivity, id: Int) = activity.findViewById<View>(id).performClick()

    /** The first page's PDF comes from the stand-in, is kept for the day and shown in the reader; a closed user gets the paywall. */
    @Test
    fun aSectionsPagesShowBehindThePaywall() {
        val reader = openSection(paid = false)
        val pdfUrl = "${server.base}/impresa/${LocalDate.now().toString().replace("-", "")}/A1.pdf"
        val cached = File(AppStorage.getExternalStoragePath(reader) + "ei/" + LocalDate.now(), Utilities.md5(pdfUrl))
        assertTrue(MediaHost.settleUntil { cached.length() > 0 })
        assertTrue(MediaHost.settleUntil { reader.findViewById<View>(R.id.ImpresaPDF_pdf_mainSingle)?.isShown == true })
        assertTrue(MediaHost.settleUntil { findViews<WebViewCierre>(reader.window.decorView).any { it.isShown } })
    }

    /** The media button lists the page's media; a video opens the video player. */
    @Test
    fun aPagesMediaOpens() {
        val reader = openSection()
        assertTrue(MediaHost.settleUntil { reader.findViewById<View>(R.id.ImpresaPDF_fab_media).isShown })
        assertTrue(click(reader, R.id.ImpresaPDF_fab_media))
        assertTrue(texts(reader).toString(), MediaHost.settleUntil { "Video: los mejores goles de la temporada" in texts(reader) })
        assertTrue(tap(reader, "Video: los mejores goles de la temporada"))
        val started = MediaHost.settleUntil { shadowOf(MediaHost.app).peekNextStartedActivity() != null }
        assertTrue(started)
        assertEquals(ImplVideoPlayerActivity::class.java.name, shadowOf(MediaHost.app).nextStartedActivity.component?.className)
    }

    /** Waits until a toolbar button is enabled (the paywall's answer and the page's articles set its alpha). */
    private fun enabled(reader: ImpresaActivity, id: Int) = MediaHost.settleUntil(60) { reader.findViewById<View>(id).alpha == 1f }

    /** The grid button shows the section's page thumbnails; choosing one goes back to the reader on that page. */
    @Test
    fun aThumbnailOpensItsPage() {
        val reader = openSection()
        assertTrue(enabled(reader, R.id.ei_toolbar_grid_button))
        assertTrue(click(reader, R.id.ei_toolbar_grid_button))
        assertTrue(MediaHost.settleUntil { reader.supportFragmentManager.findFragmentByTag("ImpresaThumbs") != null && tapExactly(reader, "2") })
        assertTrue(MediaHost.settleUntil { reader.findViewById<ViewPager2?>(R.id.ImpresaPdf_cvp_main)?.currentItem == 1 })
    }

    /** Scrolled to its end, a list of thumbnails taller than its screen stops with its last row at the bottom. */
    @Test
    fun theThumbnailsScrollToTheirLastRow() {
        val screen = showContent { PrintedThumbsScreen(PrintedThumbsState((1..9).map { PrintedThumbUi("", it) }, 1f), {}) }
        val dp = screen.resources.displayMetrics.density
        swipe(screen, 100 * dp, 400 * dp, 100 * dp, -400 * dp)
        MediaHost.settleUntil(2) { false }
        val list = screen.findViewById<View>(android.R.id.content)
        assertEquals(list.height - (list.width - (12 * dp).toInt()) / 2f, clickables(screen).maxOf { it.positionInRoot.y }, 2 * dp)
    }

    /** The reader resumed now (the article view may recreate it for its night mode). */
    private fun current() = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
        .filterIsInstance<ImpresaActivity>().firstOrNull()

    /** The detail button shows the page's articles; the contents button lists them and choosing one goes back to it. */
    @Test
    fun aPagesArticlesAndContentsShow() {
        openSection().let { assertTrue(enabled(it, R.id.ei_toolbar_detail_button)); assertTrue(click(it, R.id.ei_toolbar_detail_button)) }
        assertTrue(MediaHost.settleUntil { current()?.let { it.supportFragmentManager.findFragmentByTag("ImpresaDetallePager") != null && "Nota de la página 1" in texts(it.window.decorView) } == true })
        val reader = current()!!
        // The article view follows the night-mode setting (off).
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, reader.delegate.localNightMode)
        assertTrue(click(reader, R.id.ei_detail_toolbar_list_button))
        val toc = { reader.supportFragmentManager.findFragmentByTag("IDPF_TOC") }
        assertTrue(MediaHost.settleUntil { toc()?.view?.let { "Nota de la página 1" in texts(it) } == true })
        assertTrue(tapExactly(reader, "Nota de la página 1"))
        assertTrue(MediaHost.settleUntil { toc() == null })
    }

    /** The share button asks the share service for the page's texts and opens the share options with the page. */
    @Test
    fun aPageShares() {
        val reader = openSection()
        assertTrue(enabled(reader, R.id.ei_toolbar_share_button))
        assertTrue(click(reader, R.id.ei_toolbar_share_button))
        assertTrue(MediaHost.settleUntil { shadowOf(MediaHost.app).peekNextStartedActivity() != null })
        val share = shadowOf(MediaHost.app).nextStartedActivity
        assertEquals(ComunidadesActivity::class.java.name, share.component?.className)
        val page = "impresa/${LocalDate.now().toString().replace("-", "")}/A1"
        assertEquals(page, share.getBundleExtra(Share.KEY_CONTENT)?.getString(Share.KEY_TIPOWSS))
        assertTrue(server.requests.toString(), "/share/todas/noticias/android/$page" in server.requests)
    }

    /** A page picture zoomed by a double tap, then given a new picture, shows it fitted again. */
    @Test
    fun aNewPagePictureAfterAZoomShowsFitted() {
        val view = pagePicture()
        val t = SystemClock.uptimeMillis()
        listOf(0L to MotionEvent.ACTION_DOWN, 10L to MotionEvent.ACTION_UP, 100L to MotionEvent.ACTION_DOWN, 110L to MotionEvent.ACTION_UP)
            .forEach { (dt, action) -> touch(view, t + dt, action) }
        assertTrue(view.isZoomed)
        view.setImageDrawable(BitmapDrawable(view.resources, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)))
        view.layout(0, 0, 200, 100)
        val shown = RectF(0f, 0f, view.drawable.intrinsicWidth.toFloat(), view.drawable.intrinsicHeight.toFloat())
        view.imageMatrix.mapRect(shown)
        assertEquals(RectF(50f, 0f, 150f, 100f), shown)
    }

    /** A swipe over an unzoomed page picture that the pager takes (the picture gets a cancel) is no click on it. */
    @Test
    fun aSwipeThePagerTakesIsNoClickOnThePagePicture() {
        val view = pagePicture()
        var clicks = 0
        view.setOnClickListener { clicks++ }
        val t = SystemClock.uptimeMillis()
        touch(view, t, MotionEvent.ACTION_DOWN)
        touch(view, t + 20, MotionEvent.ACTION_MOVE, 20f)
        touch(view, t + 30, MotionEvent.ACTION_CANCEL, 20f)
        assertEquals(0, clicks)
    }

    /** A page picture (ZoomImageView) of 200x100 px showing a square picture, fitted at 50..150. */
    private fun pagePicture() = ZoomImageView(MediaHost.app).apply {
        setImageDrawable(BitmapDrawable(resources, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)))
        layout(0, 0, 200, 100)
    }

    private fun touch(view: View, at: Long, action: Int, x: Float = 50f) =
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, action, x, 50f, 0))
}
