package com.tallevel.noticiasplay.features

import android.content.Intent
import com.tallevel.grshare.ComunidadesActivity
import com.tallevel.grshare.Share
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.ContactoActivity
import com.tallevel.noticiasplay.portadas.launch
import com.tallevel.noticiasplay.portadas.tap
import com.tallevel.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The contact screen: comments by e-mail and sharing the app. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ContactTest {
    @get:Rule val server = StandInServer()
    @get:Rule(order = 1) val screens = AppScreens()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun contactSendsCommentsByMailAndSharesTheApp() {
        // Stored before the launch, so the screen finds the served config as it opens.
        loadConfig(app)
        val activity = launch(ContactoActivity::class.java, Intent(app, ContactoActivity::class.java))
        // The buttons show their labels in capitals.
        awaitTexts(activity, app.getString(R.string.contact_btn_send_comments).uppercase())
        assertTrue(clickText(activity, app.getString(R.string.contact_btn_send_comments).uppercase()))
        // The started intent is a chooser; the mail is the intent inside its EXTRA_INTENT.
        val mail = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(listOf("contacto@noticias.invalid"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        // The subject keeps its trailing space.
        assertEquals("Comentarios: " + app.getString(R.string.app_name_gr) + " Noticias ", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(clickText(activity, app.getString(R.string.contact_btn_recommend).uppercase()))
        var share: Intent? = null
        // The assignment inside the lambda keeps the intent that ended the wait.
        assertTrue(settleUntil { share = shadowOf(app).nextStartedActivity; share != null })
        assertEquals(ComunidadesActivity::class.java.name, share!!.component?.className)
        // The share dialog offers the buttons the served share.xml lists for the app; "generic" is the system chooser.
        assertTrue(settleUntil { Share.getButtons(9).isNotEmpty() })
        val dialog = launch(ComunidadesActivity::class.java, share!!)
        // The tap is retried until the dialog has laid out its generic button.
        assertTrue(settleUntil { tap(dialog, "generic") })
        var chooser: Intent? = null
        assertTrue(settleUntil { chooser = shadowOf(app).nextStartedActivity; chooser != null })
        // As with the mail, the chooser wraps the intent to send.
        val send = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // Only the presence of the website string is checked, not the whole text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(app.getString(R.string.website)))
    }
}
