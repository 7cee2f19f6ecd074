package com.tallevel.noticiasplay.detail

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import androidx.media3.session.MediaSessionService
import com.tallevel.noticiasplay.services.DetailPlaybackService
import com.tallevel.noticiasplay.detail.ui.DetailComposeActivity
import com.tallevel.noticiasplay.portadas.closeAll
import com.tallevel.noticiasplay.portadas.launch
import com.tallevel.noticiasplay.portadas.settleUntil
import com.tallevel.noticiasplay.portadas.shows
import com.tallevel.noticiasplay.portadas.startLikeSplash
import com.tallevel.noticiasplay.portadas.tap
import com.tallevel.noticiasplay.portadas.texts
import com.tallevel.noticiasplay.portadas.ui.PortadaActivity
import com.tallevel.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** The article detail, opened the way the cover opens it (Utils.open -> DetailComposeActivity.open). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DetailComposeTest {
    @get:Rule val server = StandInServer()
    private val app = RuntimeEnvironment.getApplication()
    private val service = Robolectric.buildService(DetailPlaybackService::class.java).create()

    @After fun close() {
        closeAll()
        service.destroy()
    }

    /** Opens cover [id], taps the article titled [title] and starts the detail it asks for. */
    private fun openFromCover(id: Int, title: String): Activity {
        ShadowLog.stream = System.out
        startLikeSplash()
        // As a device would: binding the playback service reaches the service's session.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, DetailPlaybackService::class.java),
            service.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE)),
        )
        val intent = Intent(app, PortadaActivity::class.java)
            .putExtra(PortadaActivity.KEY_FEED_URL, "${server.base}/portada/$id.json")
        val cover = launch(PortadaActivity::class.java, intent)
        assertTrue(settleUntil { shows(cover, title) })
        assertTrue(tap(cover, title))
        settleUntil(2) { false }
        val next = shadowOf(app).nextStartedActivity
        assertEquals(DetailComposeActivity::class.java.name, next.component?.className)
        return launch(DetailComposeActivity::class.java, next)
    }

    @Test
    fun aFreeArticleShowsItsTitleAndText() {
        val detail = openFromCover(2, "Abren registro para becas")
        assertTrue(settleUntil { shows(detail, "constancia de estudios") })
        // The detail's own window: title, author and the text.
        val own = texts(detail.window.decorView)
        assertTrue(own.any { "Abren registro para becas" in it })
        assertTrue("Jorge Salinas" in own)
        assertTrue(own.any { "constancia de estudios" in it })
    }

    @Test
    fun theArticleShowsItsCommentCountFromTheStandIn() {
        // The stand-in holds two comments for article 101 (stubs/data/comentarios.json).
        val detail = openFromCover(2, "Aprueban nuevo plan de movilidad")
        assertTrue(settleUntil { shows(detail, "El cabildo aprobó por mayoría") })
        val shown = texts(detail.window.decorView)
        assertEquals("2", shown[shown.indexOf("Cantidad de comentarios") + 1])
    }
}
