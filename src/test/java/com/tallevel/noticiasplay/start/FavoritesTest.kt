/*
 * Drives one favourite through its whole life under Robolectric. The cover loads the server rule's
 * portada feed, a tap opens the article's detail, and the share menu's Favoritos action saves it.
 * Mi carpeta is then opened through MainActivity.Intents.openContent, where the article is
 * selected and deleted. Each screen is launched from the intent the previous one started, so the
 * steps must run in this order. The data manager's favourites are read directly after saving and
 * after deleting, alongside the toast and the texts on screen.
 */
package com.tallevel.noticiasplay.start

import android.content.ComponentName
import android.content.Intent
import androidx.media3.session.MediaSessionService
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.activities.MiCarpetaActivity
import com.tallevel.noticiasplay.detail.ui.DetailComposeActivity
import com.tallevel.noticiasplay.features.AppScreens
import com.tallevel.noticiasplay.portadas.launch
import com.tallevel.noticiasplay.portadas.settleUntil
import com.tallevel.noticiasplay.portadas.shows
import com.tallevel.noticiasplay.portadas.startLikeSplash
import com.tallevel.noticiasplay.portadas.tap
import com.tallevel.noticiasplay.portadas.ui.PortadaActivity
import com.tallevel.noticiasplay.services.DetailPlaybackService
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.testing.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig
import org.robolectric.shadows.ShadowToast

/** A favourite saved from the article's detail is listed in Mi carpeta and deleted there. */
@RunWith(RobolectricTestRunner::class)
@RoboConfig(qualifiers = "w360dp-h640dp-xhdpi")
class FavoritesTest {
    /**
     * The server rule keeps the default order and AppScreens has order 1. JUnit makes lower orders
     * the outer rules, so the server starts before the screens and stops after them.
     */
    @get:Rule val server = StandInServer()
    @get:Rule(order = 1) val screens = AppScreens()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The service is only created here. The test later maps the DetailPlaybackService component to
     * this instance's binder, so the detail screen's bind reaches a real service.
     */
    private val service = Robolectric.buildService(DetailPlaybackService::class.java).create()

    /**
     * Clears the paywall experiences cached for the JVM, so a later test class fetches its own,
     * then destroys this test's service.
     */
    @After fun close() {
        forgetExperiences()
        service.destroy()
    }

    @Test
    fun anArticleSavedFromItsDetailIsListedAndDeleted() {
        val title = "Abren registro para becas"
        startLikeSplash()
        // This runs after startLikeSplash. From here on, Robolectric answers a bind to
        // DetailPlaybackService with the binder this service returns for a media session bind.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, DetailPlaybackService::class.java),
            service.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE)),
        )
        // KEY_FEED_URL points the cover at feed 2 on the server rule, which lists the article
        // titled above.
        val cover = launch(PortadaActivity::class.java, Intent(app, PortadaActivity::class.java)
            .putExtra(PortadaActivity.KEY_FEED_URL, "${server.base}/portada/2.json"))
        assertTrue(settleUntil { shows(cover, title) })
        assertTrue(tap(cover, title))
        // The probe never succeeds, so this only lets the app run for the full limit of 2 before
        // the detail intent started by the tap is read.
        settleUntil(2) { false }
        val detail = launch(DetailComposeActivity::class.java, shadowOf(app).nextStartedActivity)
        assertTrue(settleUntil { shows(detail, "constancia de estudios") })

        // The share menu shows itself for two seconds, then folds into its button; opened again,
        // its "Favoritos" action saves the article.
        assertTrue(settleUntil { shows(detail, "Compartir") })
        assertTrue(tap(detail, "Compartir"))
        assertTrue(settleUntil { shows(detail, "Favoritos") })
        assertTrue(tap(detail, "Favoritos"))
        // The toast is compared with the app's own msg_articulo_guardado string, so the check
        // follows the resources.
        assertTrue(settleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.msg_articulo_guardado) })
        // listOf(true) holds only when exactly one favourite is stored and its title begins with
        // the article's title. The titulo!! throws if the stored favourite has no title.
        assertEquals(listOf(true), Utils.getDataManager(app).getFavoritos().map { it.titulo!!.startsWith(title) })

        // Mi carpeta, as gr://micarpeta opens it.
        MainActivity.Intents.openContent(app, MainActivity.CONTENT_ACTIVITY, MiCarpetaActivity::class.java.name, "Favoritos", null)
        // Mi carpeta is launched from the intent that openContent started, with "Favoritos" as its
        // title.
        val folder = launch(MiCarpetaActivity::class.java, shadowOf(app).nextStartedActivity)
        assertTrue(settleUntil { shows(folder, title) })

        // The delete button starts the selection, the article is chosen, the button asks, Aceptar deletes.
        assertTrue(tap(folder, app.getString(R.string.delete_favorites)))
        settleUntil(1) { false }
        assertTrue(tap(folder, title))
        settleUntil(1) { false }
        // With the article chosen, the same button asks for confirmation instead of starting
        // selection.
        assertTrue(tap(folder, app.getString(R.string.delete_favorites)))
        assertTrue(settleUntil { shows(folder, app.getString(R.string.delete_favorites_popup_text)) })
        assertTrue(tap(folder, "Aceptar"))
        // The store is checked first. The empty-folder message must appear once the list is empty.
        assertTrue(settleUntil { Utils.getDataManager(app).getFavoritos().isEmpty() })
        assertTrue(settleUntil { shows(folder, app.getString(R.string.msg_mi_carpeta_vacia)) })
    }
}
