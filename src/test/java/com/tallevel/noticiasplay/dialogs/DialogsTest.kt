package com.tallevel.noticiasplay.dialogs

import android.Manifest
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.media3.session.MediaSessionService
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cierre.ValidaAcceso
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.DetailActivity
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.activities.PushActivity
import com.tallevel.noticiasplay.fcm.FCMMessagingService
import com.tallevel.noticiasplay.features.clickBeside
import com.tallevel.noticiasplay.features.forgetGrid
import com.tallevel.noticiasplay.features.loadConfig
import com.tallevel.noticiasplay.objects.Articulo
import com.tallevel.noticiasplay.parser.ArticuloParser
import com.tallevel.noticiasplay.portadas.closeAll
import com.tallevel.noticiasplay.portadas.launch
import com.tallevel.noticiasplay.portadas.settleUntil
import com.tallevel.noticiasplay.portadas.tap
import com.tallevel.noticiasplay.portadas.texts
import com.tallevel.noticiasplay.services.DetailPlaybackService
import com.tallevel.noticiasplay.utilities.Prefs
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.testing.StandInServer
import org.junit.After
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Dialogs the app shows, each opened by its caller. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DialogsTest {
    @get:Rule val server = StandInServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught in ${t.name}: $e") }
        Prefs.setShouldAskUserToEnabledAlerts(app, false)
        // As the splash does (its values are the placeholder ids of the resources).
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
        loadConfig(app)
    }

    @After
    fun tearDown() { closeAll(); forgetGrid() }

    private fun started(cls: Class<*>) = generateSequence { shadowOf(app).nextStartedActivity }.any { it.component?.className == cls.name }

    @Test
    fun pushOpensMainWhoseDialogShowsTheSummaryAndOpensTheArticle() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Robolectric.buildService(FCMMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(Bundle().apply {
            mapOf("from" to "1234", "tpo" to "bkn", "id" to "77", "not" to "101", "sec" to "2", "msg" to "Aprueban plan",
                "rsm" to "Más rutas y ciclovías").forEach { (k, v) -> putString(k, v) }
        }))
        val tap = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last().contentIntent
        val main = launch(MainActivity::class.java, shadowOf(tap).savedIntent)
        // "Ver más" shows once the article is downloaded.
        assertTrue(settleUntil { texts(main).containsAll(listOf("Más rutas y ciclovías", "Ver más")) })
        assertTrue(tap(main, "Ver más"))
        assertTrue(started(DetailActivity::class.java))
    }

    @Test
    fun fontSizeDialogOfTheArticleStoresTheSizeChosen() {
        // Test code only: a signed-in subscriber (the stand-in never says so).
        CierreApp.updateCredentials(app, ValidaAcceso().apply {
            appEstatus = ValidaAcceso.STATUS_APP_OPEN.toString()
            userType = ValidaAcceso.USERTYPE_SUBSCRIBER
            status = ValidaAcceso.STATUS_LOGIN_SUCCESS.toString()
        })
        val service = Robolectric.buildService(DetailPlaybackService::class.java).create()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DetailPlaybackService::class.java),
            service.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE)))
        val art = Articulo()
        JsonDownloader().parser(ArticuloParser(app, art))
            .sync("${Utils.getDataManager(app).getConfig("url_ws_articulos")}articulo/101/${app.getString(R.string.idgrupo)}")
        DetailActivity.open(arrayListOf(art), art, app, -1, 0, false)
        val detail = launch(DetailActivity::class.java, shadowOf(app).nextStartedActivity)
        assertTrue(settleUntil { detail.findViewById<View>(R.id.font_size).alpha == 1f })
        detail.findViewById<View>(R.id.font_size).performClick()
        assertTrue(settleUntil { seekBar() != null })
        // 10 dp + 20 steps of 0.5
        seekBar()!!.progress = 20
        assertTrue(tap(detail, app.getString(R.string.btn_aceptar)))
        assertEquals(20f, Prefs.getFontSize(app))
        service.destroy()
    }

    private fun seekBar(): SeekBar? = com.tallevel.noticiasplay.portadas.windows().firstNotNullOfOrNull { it.findViewById<SeekBar>(R.id.seekbar_font_size) }

    @Test
    fun alertsAskForTheNotificationPermissionAndSayWhenItIsDenied() {
        val push = launch(PushActivity::class.java, Intent(app, PushActivity::class.java))
        assertTrue(settleUntil { app.getString(R.string.no_tenemos_permitido_enviarle_notificaciones) in texts(push) })
        assertTrue(tap(push, app.getString(R.string.permitir)))
        assertTrue(settleUntil { shadowOf(push).lastRequestedPermission != null })
        val asked = shadowOf(push).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        push.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(settleUntil { app.getString(R.string.permiso_denegado) in texts(push) })
    }

    @Test
    fun newAlertTakesItsDurationFromTheDurationDialog() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val push = launch(PushActivity::class.java, Intent(app, PushActivity::class.java))
        assertTrue(settleUntil { tap(push, app.getString(R.string.new_alert).uppercase()) })
        // The duration's edit button, beside the duration chosen.
        assertTrue(settleUntil { clickBeside(push, "1 Día") })
        assertTrue(settleUntil { app.getString(R.string.title_dialog_duration) in texts(push) })
        assertTrue(tap(push, "3 Meses"))
        assertTrue(settleUntil { "3 Meses" in texts(push) && app.getString(R.string.title_dialog_duration) !in texts(push) })
    }
}
