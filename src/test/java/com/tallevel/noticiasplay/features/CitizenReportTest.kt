package com.tallevel.noticiasplay.features

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.provider.MediaStore
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.GossipActivity
import com.tallevel.noticiasplay.portadas.launch
import com.tallevel.noticiasplay.portadas.tap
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
import org.robolectric.annotation.GraphicsMode

/** Citizen reports (GossipActivity): comments, photos and videos go out by e-mail to the served address. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CitizenReportTest {
    @get:Rule val server = StandInServer()
    @get:Rule(order = 1) val screens = AppScreens()
    private val app = RuntimeEnvironment.getApplication()
    private val mailApp = ComponentName("com.example.mail", "com.example.mail.Compose")

    @Before
    fun setUp() {
        loadConfig(app)
        // A mail app on the device, taking mailto: links.
        shadowOf(app.packageManager).addActivityIfNotPresent(mailApp)
        shadowOf(app.packageManager).addIntentFilterForActivity(mailApp, IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("mailto") })
    }

    private fun sent(): Intent {
        var chooser: Intent? = null
        assertTrue(settleUntil { chooser = shadowOf(app).nextStartedActivity; chooser != null })
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        return chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    }

    @Test
    fun reportSendsCommentsPhotosAndVideosByMail() {
        val gossip = launch(GossipActivity::class.java, Intent(app, GossipActivity::class.java))
        awaitTexts(gossip, "Envíanos fotos, videos o comentarios de lo que pasa en tu colonia.")

        assertTrue(clickText(gossip, app.getString(R.string.gossip_txt_comentario)))
        awaitTexts(gossip, "ojo@noticias.invalid")
        assertTrue(typeText(gossip, "Hay un bache en la calle Juárez"))
        assertTrue(settleUntil { clickText(gossip, app.getString(R.string.text_send)) })
        val comment = sent()
        assertEquals(listOf("ojo@noticias.invalid"), comment.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("Hay un bache en la calle Juárez", comment.getStringExtra(Intent.EXTRA_TEXT))

        // A photo from the camera: the app hands the camera a file of its own, then mails it.
        gossip.onBackPressedDispatcher.onBackPressed()
        awaitTexts(gossip, app.getString(R.string.gossip_txt_foto))
        assertTrue(clickText(gossip, app.getString(R.string.gossip_txt_foto)))
        awaitTexts(gossip, app.getString(R.string.txt_add_foto), "Seleccionar foto de la galería")
        assertTrue(clickText(gossip, app.getString(R.string.txt_add_foto)))
        val camera = shadowOf(gossip).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The file is shared through the app's own FileProvider.
        assertEquals("com.tallevel.noticiasplay.fileprovider", camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!.authority)
        shadowOf(gossip).receiveResult(camera.intent, Activity.RESULT_OK, null)
        // The popup (its own window) asks to continue or add another photo.
        assertTrue(settleUntil { tap(gossip, app.getString(R.string.gossip_dialog_continue)) })
        val photoMail = sent()
        assertEquals(Intent.ACTION_SEND_MULTIPLE, photoMail.action)
        assertEquals(mailApp, photoMail.component)
        assertEquals("Ojo ciudadano: Multimedia", photoMail.getStringExtra(Intent.EXTRA_SUBJECT))
        // (The attachments travel in EXTRA_STREAM; the app empties its list once sent, and under
        // Robolectric the intent keeps that same list instead of a parcelled copy.)

        // A video picked from the gallery goes out at once.
        gossip.onBackPressedDispatcher.onBackPressed()
        awaitTexts(gossip, app.getString(R.string.gossip_txt_video))
        assertTrue(clickText(gossip, app.getString(R.string.gossip_txt_video)))
        val picker = shadowOf(gossip).nextStartedActivityForResult
        assertEquals("video/*", picker.intent.type)
        val video = Uri.parse("content://media/external/video/media/7")
        shadowOf(gossip).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(video))
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent().action)
    }
}
