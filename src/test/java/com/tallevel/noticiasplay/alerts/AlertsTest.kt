package com.tallevel.noticiasplay.alerts

import android.Manifest
import com.tallevel.grdroid.grid.GRID
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.activities.PushActivity
import com.tallevel.noticiasplay.features.AppScreens
import com.tallevel.noticiasplay.features.awaitTexts
import com.tallevel.noticiasplay.features.clickBeside
import com.tallevel.noticiasplay.features.clickSwitch
import com.tallevel.noticiasplay.features.clickText
import com.tallevel.noticiasplay.features.isSwitchOn
import com.tallevel.noticiasplay.features.loadConfig
import com.tallevel.noticiasplay.features.loadSections
import com.tallevel.noticiasplay.features.settleUntil
import com.tallevel.noticiasplay.features.texts
import com.tallevel.noticiasplay.features.typeText
import com.tallevel.noticiasplay.fcm.PushNotification
import com.tallevel.noticiasplay.portadas.closeAll
import com.tallevel.noticiasplay.portadas.launch
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.testing.StandInServer
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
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
import org.robolectric.annotation.Config as RConfig
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The alert settings screen (PushActivity) of a device registered with the stand-in's push service. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RConfig(qualifiers = "w360dp-h800dp-xhdpi")
class AlertsTest {
    @get:Rule val server = StandInServer()
    @get:Rule(order = 1) val screens = AppScreens()
    private val app = RuntimeEnvironment.getApplication()
    private val informative get() = app.getString(R.string.informative_alerts)
    private val weekdays get() = app.getString(R.string.monday_to_friday)
    private val weekends get() = app.getString(R.string.saturady_and_sunday)
    private val newAlert get() = app.getString(R.string.new_alert).uppercase()

    @Before
    fun setUp() {
        loadConfig(app)
        // the served sections, two of them (Nacional, Deportes) open to alerts
        loadSections(app)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // registered as a new FCM token registers it: alerts on, every day, all day
        assertTrue(GRID.authGetSyncGRID(app))
        PushNotification.configuraDispositivo(app, "token-alertas")
        assertTrue(settleUntil { Utils.getDataManager(app).getConfig(Config.PN_ID_DISP).isNotEmpty() })
        assertTrue(settleUntil { server.requests.containsAll(listOf("/push/alertas", "/push/periodo")) })
    }

    /** Opens the screen as the app's menus open it. */
    private fun open(): PushActivity {
        MainActivity.Intents.openContent(app, 1, PushActivity::class.java.name, "Alertas", null)
        return launch(PushActivity::class.java, shadowOf(app).nextStartedActivity)
    }

    /** Closes the screen (the one open), which sends its settings; the requests it made. */
    private fun close(): List<String> {
        val before = server.requests.size
        closeAll()
        assertTrue(settleUntil { server.requests.drop(before).contains("/push/alertas") })
        return server.requests.drop(before)
    }

    private fun newCustomAlert(screen: PushActivity, word: String) {
        assertTrue(settleUntil { clickText(screen, newAlert) })
        awaitTexts(screen, app.getString(R.string.write_a_word_or_topic))
        assertTrue(typeText(screen, word))
        awaitTexts(screen, word)
    }

    @Test
    fun alertSettingsLoadAndSaveThePeriodsAndCustomAlerts() {
        val activity = open()
        awaitTexts(activity, weekends)
        assertTrue(settleUntil { isSwitchOn(activity, weekends) == true && isSwitchOn(activity, informative) == true })
        // a new alert by word, listed as the service has it once saved (the settings reloaded)
        newCustomAlert(activity, "lluvia")
        assertTrue(clickText(activity, app.getString(R.string.save)))
        awaitTexts(activity, "\"lluvia\"")
        // then weekends off: the periods are sent as the screen closes
        assertTrue(clickSwitch(activity, weekends))
        assertTrue(settleUntil { isSwitchOn(activity, weekends) == false })
        assertTrue("/push/periodo" in close())

        val again = open()
        awaitTexts(again, "\"lluvia\"", weekends)
        assertTrue(settleUntil { isSwitchOn(again, weekends) == false })
        assertEquals(true, isSwitchOn(again, informative))
        assertEquals(true, isSwitchOn(again, weekdays))
    }

    @Test
    fun aCustomAlertTakesItsSectionsTimesAndDurationFromItsDialogs() {
        val activity = open()
        newCustomAlert(activity, "nieve")
        // sections dialog: one section's chip, applied
        assertTrue(clickBeside(activity, "Todas"))
        assertTrue(settleUntil { clickText(activity, "Deportes") })
        assertTrue(clickText(activity, app.getString(R.string.aplicar).uppercase()))
        assertTrue(settleUntil { "Todas" !in texts(activity) && "Deportes" in texts(activity) })
        // time picker: the start confirmed as picked (the picker opens on 00:00)
        assertTrue(clickBeside(activity, "08:00 AM"))
        assertTrue(settleUntil { clickText(activity, app.getString(R.string.confirmar)) })
        assertTrue(settleUntil { "12:00 AM" in texts(activity) && app.getString(R.string.confirmar) !in texts(activity) })
        // duration dialog: three months
        assertTrue(clickBeside(activity, "1 Día"))
        assertTrue(settleUntil { clickText(activity, "3 Meses") })
        assertTrue(settleUntil { "3 Meses" in texts(activity) && "1 Semana" !in texts(activity) })
        assertTrue(clickText(activity, app.getString(R.string.save)))
        // listed as stored by the service: from today for three months
        val day = DateTimeFormatter.ofPattern("d MMM ''yy", Locale("es", "ES"))
        awaitTexts(activity, "\"nieve\"", "${LocalDate.now().format(day)} - ${LocalDate.now().plusMonths(3).format(day)}")
    }

    @Test
    fun anEndTimeNotAfterTheStartIsRefusedAndNotSent() {
        val activity = open()
        // the served period: 00:00 to 23:59
        awaitTexts(activity, "12:00 AM", "11:59 PM")
        assertTrue(clickBeside(activity, "11:59 PM"))
        // the picker opens on 00:00, not after the start
        assertTrue(settleUntil { clickText(activity, app.getString(R.string.confirmar)) })
        assertTrue(settleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.time_incompatible) })
        assertTrue(app.getString(R.string.confirmar) in texts(activity))
        assertFalse("/push/periodo" in close())
    }

    @Test
    fun theDaySwitchesWorkBeforeTheDeviceIsRegistered() {
        // No device id yet (its token not registered): no settings are asked for.
        Utils.getDataManager(app).saveConfig(Config.PN_ID_DISP, "", true)
        val activity = open()
        awaitTexts(activity, weekdays)
        // The switches start on; the reader turns the weekdays off.
        assertTrue(clickSwitch(activity, weekdays))
        assertTrue(settleUntil { isSwitchOn(activity, weekdays) == false })
    }
}
