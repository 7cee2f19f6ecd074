/*
 * Exercises the settings screen, the ad settings and the app tour. The first two are opened from
 * the intent MainActivity.Intents.openContent starts; the tour is launched directly. setUp loads
 * the config before every test, because the options shown depend on it. Choices are made by
 * tapping texts or switching the toggle at an index. They are then read back from Prefs or
 * Utilities with waitFor, since storing happens after the tap settles. The ad tests first store
 * credentials of a subscriber profile, and the outcome depends on it: profile 1 turns all ads off,
 * while profile 3 is refused with a toast.
 */
package com.tallevel.noticiasplay.start

import android.app.Activity
import android.content.Intent
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.cierre.ValidaAcceso
import com.tallevel.grdroid.storage.AppStorage
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.activities.AppTourActivity
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.activities.PublicidadActivity
import com.tallevel.noticiasplay.activities.SettingsActivity
import com.tallevel.noticiasplay.features.AppScreens
import com.tallevel.noticiasplay.features.loadConfig
import com.tallevel.noticiasplay.portadas.screenTexts
import com.tallevel.noticiasplay.portadas.settleUntil
import com.tallevel.noticiasplay.portadas.tapExactly
import com.tallevel.noticiasplay.portadas.launch
import com.tallevel.noticiasplay.utilities.Prefs
import com.tallevel.testing.StandInServer
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig
import org.robolectric.shadows.ShadowToast

/** The settings screen, the ad settings by profile and the app tour. */
@RunWith(RobolectricTestRunner::class)
@RoboConfig(qualifiers = "w360dp-h640dp-xhdpi")
class SettingsTest {
    @get:Rule val server = StandInServer()
    @get:Rule(order = 1) val screens = AppScreens()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Loads the config before each test, because the entries the screens list come from it.
     */
    @Before fun setUp() = loadConfig(app)

    /** Opens [screen] as the link router does for gr://configurar (MainActivity.Intents.openContent). */
    private fun <T : Activity> open(screen: Class<T>, title: String): T {
        // The started intent is consumed here, so each open launches only the screen it asked for.
        MainActivity.Intents.openContent(app, MainActivity.CONTENT_ACTIVITY, screen.name, title, null)
        return launch(screen, shadowOf(app).nextStartedActivity)
    }

    /**
     * Passes only when every text is on screen at the same time; the failure message lists them
     * all.
     */
    private fun shows(activity: Activity, vararg texts: String) =
        waitFor("${texts.toList()} on screen") { screenTexts(activity).takeIf { it.containsAll(texts.toList()) } }

    /** Stored credentials of a profile, still without access (status 0). */
    private fun profile(perfil: String) =
        Cierre.saveCredentials(app, ValidaAcceso().apply { status = "0"; perfilSuscriptor = perfil })

    @Test
    fun settingsListTheOptionsAndStoreWhatIsChosen() {
        val settings = open(SettingsActivity::class.java, "Configuración")
        val background = app.getString(com.tallevel.noticiasplay.R.string.settings_title_background_data)
        // Waits for the audio option, the background-data option, the Wi-Fi choice and the
        // favourites purge, all at once.
        shows(settings, app.getString(com.tallevel.noticiasplay.R.string.audios), background, "Solo Wi-Fi", "Vaciar favoritos")

        // Switch 0, in screen order, is the shake option; the wait holds until Prefs reports it
        // on.
        assertTrue(toggle(settings, 0))
        waitFor("the shake setting stored") { Prefs.getAudioShake(app).takeIf { it } }

        // The background-data entry opens a choice. Picking "Datos y Wi-Fi" and then its accept
        // button stores that label as the update mode.
        assertTrue(tapExactly(settings, background))
        shows(settings, "Datos y Wi-Fi")
        assertTrue(tapExactly(settings, "Datos y Wi-Fi"))
        // The accept button is found ignoring case, and the exact text found is what gets tapped.
        waitFor("the accept button") { screenTexts(settings).firstOrNull { it.equals("Aceptar", ignoreCase = true) } }
            .let { assertTrue(tapExactly(settings, it)) }
        waitFor("the update mode stored") { Prefs.getSettingUpdateMode(app).takeIf { it == "Datos y Wi-Fi" } }

        // The config lets the user set the ads: the entry opens the ad settings.
        assertTrue(tapExactly(settings, app.getString(com.tallevel.noticiasplay.R.string.config_publicidad_msg)))
        // Only the class of the started intent is checked; the ad settings screen is not launched.
        assertEquals(PublicidadActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }

    /** Purging the web cache leaves the downloaded files where they are. */
    @Test
    fun theWebCachePurgeKeepsTheDownloadedFiles() {
        // A file is written under the app's external storage path, creating its directories,
        // before the purge runs.
        val file = File(AppStorage.getExternalStoragePath(app), "foto.jpg").apply { parentFile!!.mkdirs(); writeText("x") }
        val settings = open(SettingsActivity::class.java, "Configuración")
        shows(settings, app.getString(com.tallevel.noticiasplay.R.string.settings_title_depurar_cachewv))
        assertTrue(tapExactly(settings, app.getString(com.tallevel.noticiasplay.R.string.settings_title_depurar_cachewv)))
        shows(settings, app.getString(com.tallevel.noticiasplay.R.string.purge_cache_dialog_message))
        assertTrue(tapExactly(settings, "Aceptar"))
        // settleUntil gives false when the file still exists at its limit of 3, so the test passes
        // only if the file survives the purge.
        assertFalse(settleUntil(3) { !file.exists() })
    }

    @Test
    fun aSubscriberOfProfileOneTurnsOffAllAds() {
        // Profile "1" with status "0", stored before the ad screen opens so that the screen reads
        // it.
        profile("1")
        val ads = open(PublicidadActivity::class.java, "Configuración Publicidad")
        shows(ads, app.getString(com.tallevel.noticiasplay.R.string.all_ads))
        // Switch 0 is the all-ads option shown by all_ads.
        assertTrue(toggle(ads, 0))
        // The profile's stored all-ads value must become "1".
        waitFor("all ads off for profile 1") { Utilities.getAdsConfTodosByProfile(app).takeIf { it == "1" } }
    }

    @Test
    fun profileThreeMayTurnOffNoAd() {
        profile("3")
        val ads = open(PublicidadActivity::class.java, "Configuración Publicidad")
        shows(ads, app.getString(com.tallevel.noticiasplay.R.string.startup_ad))
        // Switch 1 is the option below the startup_ad entry, the second switch in screen order.
        assertTrue(toggle(ads, 1))
        val onlySubscribers = app.getString(com.tallevel.noticiasplay.R.string.msg_solo_suscriptor_ad)
        // The refusal is the msg_solo_suscriptor_ad toast; the wait compares the latest toast's
        // text with it.
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast()?.takeIf { it == onlySubscribers } }
        // Neither the startup setting nor the all-ads setting may have become "1", so the refusal
        // stored nothing.
        assertFalse(Utilities.getAdsConfArranqueByProfile(app) == "1")
        assertFalse(Utilities.getAdsConfTodosByProfile(app) == "1")
    }

    @Test
    fun theAppTourListsTheOtherAppsAndOpensTheStoreForOneMissing() {
        // The tour is launched directly with an explicit intent, not through openContent.
        val tour = launch(AppTourActivity::class.java, Intent(app, AppTourActivity::class.java))
        // Each card shows the app's name and description in one text.
        waitFor("the tour's apps") { screenTexts(tour).takeIf { t -> t.any { "El Norte" in it } } }
        // No card may carry the app's own description.
        assertFalse("the app itself is not offered", screenTexts(tour).any { "La app de noticias" in it })
        assertTrue(com.tallevel.noticiasplay.portadas.tap(tour, "El Norte"))
        assertEquals("market://details?id=com.tallevel.elnorte", shadowOf(app).nextStartedActivity?.data?.toString())
    }
}
