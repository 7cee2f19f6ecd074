/*
 * Feeds RemoteMessage bundles straight into a Robolectric-built FCMMessagingService, then reads
 * the notifications recorded by the shadow NotificationManager. push builds each message from key
 * pairs with a fixed "from" and returns the last notification titled with the msg value. A type
 * the service ignores therefore yields null. The server rule wraps AppScreens (order 1), and the
 * token test polls until the device id from the server is stored.
 */
package com.tallevel.noticiasplay.alerts

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.tallevel.grdroid.grid.GRID
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.activities.RadioActivity
import com.tallevel.noticiasplay.fcm.FCMMessagingService
import com.tallevel.noticiasplay.features.AppScreens
import com.tallevel.noticiasplay.features.loadConfig
import com.tallevel.noticiasplay.features.settleUntil
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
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

/** Push messages and token registration through FCMMessagingService, as Firebase delivers them. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    @get:Rule val server = StandInServer()
    @get:Rule(order = 1) val screens = AppScreens()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the service is created at the first push, after setUp has loaded the config and
     * granted the permission.
     */
    private val service by lazy { Robolectric.buildService(FCMMessagingService::class.java).create().get() }
    /**
     * A getter, so each read returns the current list; counts taken before and after a push stay
     * distinct.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Before
    fun setUp() {
        loadConfig(app)
        // Posting notifications needs this runtime permission on recent Android versions; without
        // it nothing would be recorded.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    /** Delivers a push; the notification titled by its msg, if one was posted. */
    private fun push(vararg data: Pair<String, String>): Notification? {
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("from", "1234"); data.forEach { putString(it.first, it.second) } }))
        val msg = data.toMap()["msg"]
        // Matching by title picks this push's notification even when earlier ones are still
        // listed.
        return notifications.lastOrNull { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == msg }
    }

    @Test
    fun breakingNewsPostsANotificationOpeningItsSection() {
        val n = push("tpo" to "bkn", "id" to "77", "not" to "101", "sec" to "2", "msg" to "Aprueban plan", "rsm" to "Más rutas y ciclovías")!!
        assertEquals("Aprueban plan", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Más rutas y ciclovías", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(FCMMessagingService.CHANNEL_BN, n.channelId)
        val tap = shadowOf(n.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        // The tap opens MainActivity with action 5, and the section comes from the message's sec
        // value, 2.
        assertEquals(5, tap.getIntExtra(MainActivity.KEY_ACTION, 0))
        assertEquals(2, tap.getIntExtra(MainActivity.KEY_SECCION_ID, 0))
    }

    @Test
    fun eachTypeTakesItsChannelAndTarget() {
        // The same mmd type routes by itp: 4 opens RadioActivity here, while 2 below opens
        // MainActivity with action 6.
        val audio = push("tpo" to "mmd", "itp" to "4", "id" to "5", "msg" to "Radio en vivo", "rsm" to "Escucha")!!
        assertEquals(RadioActivity::class.java.name, shadowOf(audio.contentIntent).savedIntent.component?.className)
        val media = push("tpo" to "mmd", "itp" to "2", "pdo" to "202", "sec" to "3", "msg" to "Video", "rsm" to "Goles")!!
        assertEquals(6, shadowOf(media.contentIntent).savedIntent.getIntExtra(MainActivity.KEY_ACTION, 0))
        val custom = push("tpo" to "apn", "not" to "102", "msg" to "Tu alerta", "rsm" to "Lluvia")!!
        assertEquals(FCMMessagingService.CHANNEL_CUSTOM, custom.channelId)
        val before = notifications.size
        push("tpo" to "xyz", "msg" to "?")
        // An unknown tpo posts nothing, so the count is unchanged.
        assertEquals(before, notifications.size)
    }

    @Test
    fun newTokenRegistersTheDeviceWithTheServer() {
        // The sync result is asserted, so a failed sync fails here rather than as a timeout
        // further down.
        assertTrue(GRID.authGetSyncGRID(app))
        service.onNewToken("token-abc")
        val dm = Utils.getDataManager(app)
        // Registration finishes in the background, so the test polls until the server's id is
        // stored; the token is saved alongside it.
        assertTrue(settleUntil { dm.getConfig(Config.PN_ID_DISP) == "5001" })
        assertEquals("token-abc", dm.getConfig(Config.PN_GCM_REG_TOKEN))
    }
}
