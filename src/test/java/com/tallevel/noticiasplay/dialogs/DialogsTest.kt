package com.tallevel.noticiasplay.dialogs

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.DetailActivity
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.activities.PushActivity
import com.tallevel.noticiasplay.fcm.FCMMessagingService
import com.tallevel.noticiasplay.features.AppScreens
import com.tallevel.noticiasplay.features.loadConfig
import com.tallevel.noticiasplay.objects.AlertaPersonalizada
import com.tallevel.noticiasplay.portadas.launch
import com.tallevel.noticiasplay.portadas.settleUntil
import com.tallevel.noticiasplay.portadas.tap
import com.tallevel.noticiasplay.portadas.texts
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Dialogs the app shows, each opened by its caller. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DialogsTest {
    @get:Rule val server = StandInServer()
    @get:Rule(order = 1) val screens = AppScreens()
    private val app = RuntimeEnvironment.getApplication()

    @Before fun setUp() = loadConfig(app)

    /**
     * Takes intents off the queue until one matches or the queue is empty, which gives false;
     * intents before a match are consumed.
     */
    private fun started(cls: Class<*>) = generateSequence { shadowOf(app).nextStartedActivity }.any { it.component?.className == cls.name }

    @Test
    fun pushOpensMainWhoseDialogShowsTheSummaryAndOpensTheArticle() {
        // Granted before the message arrives, as for a user who allowed notifications.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The service is created by Robolectric and handed the message directly, its data as
        // string extras of the bundle.
        Robolectric.buildService(FCMMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(Bundle().apply {
            mapOf("from" to "1234", "tpo" to "bkn", "id" to "77", "not" to "101", "sec" to "2", "msg" to "Aprueban plan",
                "rsm" to "Más rutas y ciclovías").forEach { (k, v) -> putString(k, v) }
        }))
        // This is the content intent of the newest notification; its saved intent is what a tap
        // would start, so MainActivity launches with it.
        val tap = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last().contentIntent
        val main = launch(MainActivity::class.java, shadowOf(tap).savedIntent)
        // "Ver más" shows once the article is downloaded.
        assertTrue(settleUntil { texts(main).containsAll(listOf("Más rutas y ciclovías", "Ver más")) })
        assertTrue(tap(main, "Ver más"))
        assertTrue(started(DetailActivity::class.java))
    }

    @Test
    fun alertsAskForTheNotificationPermissionAndSayWhenItIsDenied() {
        val push = launch(PushActivity::class.java, Intent(app, PushActivity::class.java))
        assertTrue(settleUntil { app.getString(R.string.no_tenemos_permitido_enviarle_notificaciones) in texts(push) })
        assertTrue(tap(push, app.getString(R.string.permitir)))
        assertTrue(settleUntil { shadowOf(push).lastRequestedPermission != null })
        val asked = shadowOf(push).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        // The request code and permissions are the ones the activity asked with, so it reads this
        // as the answer to its own request.
        push.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(settleUntil { app.getString(R.string.permiso_denegado) in texts(push) })
    }

    /** A custom alert opened in its dialog shows there to be edited: the edit title and its words. */
    @Test
    fun aCustomAlertOpensInItsDialogToBeEdited() {
        val push = launch(PushActivity::class.java, Intent(app, PushActivity::class.java))
        val dialog = CustomAlertDialogFragment.getInstance(AlertaPersonalizada(3).apply { criterioBusqueda = "elecciones" })
        dialog.show(push.supportFragmentManager, CustomAlertDialogFragment.TAG)
        // show() commits a fragment transaction that runs on the looper, so the view exists only
        // after settling.
        assertTrue(settleUntil { dialog.view != null })
        assertEquals(app.getString(R.string.editar_alerta_personalizada), dialog.requireView().findViewById<TextView>(R.id.txt_title).text.toString())
        assertEquals("elecciones", dialog.requireView().findViewById<EditText>(R.id.et_alert_words).text.toString())
    }
}
