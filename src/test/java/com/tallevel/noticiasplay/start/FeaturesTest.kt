package com.tallevel.noticiasplay.start

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.tallevel.content.domain.articles.Articulo
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.rrme_purchases.RRMEPurchaseLauncher
import com.tallevel.noticiasplay.activities.AppTourActivity
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.activities.ValidateAccessActivity
import com.tallevel.noticiasplay.client.CustomWebViewClient
import com.tallevel.noticiasplay.objects.Action
import com.tallevel.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 4 (settings, ad settings, favourites, app tour) and job 5 (return from a purchase). */
@RunWith(RobolectricTestRunner::class)
class FeaturesTest {
    @get:Rule val server = StandInServer()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        main = startApp()
    }

    /** Opens [link] as a page of the app would, and starts the activity it asks for. */
    @Suppress("UNCHECKED_CAST")
    private fun open(link: String): Activity {
        assertTrue(CustomWebViewClient(main, "", "").shouldOverrideUrl(WebView(main), link))
        val intent = waitFor("the screen of $link") { shadowOf(app).nextStartedActivity }
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    private fun see(activity: Activity, text: String) =
        waitFor("'$text' on ${activity.javaClass.simpleName}") { screenTexts(activity).firstOrNull { it == text } }

    @Test
    fun settingsAndAdSettingsShowTheirOptions() {
        see(open("gr://configurar"), "Audios")
        see(open("gr://configurar?id=publicidad"), "Deshabilitar anuncios")
    }

    @Test
    fun anArticleSavedToTheFolderIsListedInFavourites() {
        val article = Articulo().apply { id = 101; titulo = "Aprueban nuevo plan de movilidad para la ciudad" }
        Action.perform(Action.MI_CARPETA, main, article)
        see(open("gr://micarpeta"), "Aprueban nuevo plan de movilidad para la ciudad")
    }

    @Test
    fun appTourListsTheGroupsApps() {
        val tour = Robolectric.buildActivity(AppTourActivity::class.java).setup().get()
        see(tour, "La app de noticias.")
    }

    @Test
    fun returnFromAPurchaseChecksAccessAgainAndGoesOnUnpaid() {
        RRMEPurchaseLauncher.cameFromTrampoline = true
        val back = Intent(Intent.ACTION_VIEW, Uri.parse("gr://validar_acceso?result=success")).setPackage(app.packageName)
        val name = app.packageManager.resolveActivity(back, 0)!!.activityInfo.name
        assertEquals(ValidateAccessActivity::class.java.name, name)
        val validate = Robolectric.buildActivity(ValidateAccessActivity::class.java, back).setup().get()
        assertEquals(MainActivity::class.java.name, nextStarted())
        waitFor("the validation to finish") { validate.isFinishing.takeIf { it } }
        assertEquals("", CierreApp.getCredentials(app).noSubscriptor.orEmpty())
    }
}
