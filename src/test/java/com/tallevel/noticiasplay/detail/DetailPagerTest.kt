package com.tallevel.noticiasplay.detail

import android.app.Activity
import android.content.Intent
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.tallevel.noticiasplay.media.MediaHost
import com.tallevel.noticiasplay.portadas.click
import com.tallevel.noticiasplay.portadas.openShareBar
import com.tallevel.noticiasplay.portadas.texts
import com.tallevel.noticiasplay.portadas.closeAll
import com.tallevel.noticiasplay.portadas.openDetailFromCover
import com.tallevel.noticiasplay.portadas.settleUntil
import com.tallevel.noticiasplay.portadas.shows
import com.tallevel.noticiasplay.portadas.swipe
import com.tallevel.noticiasplay.services.DetailPlaybackService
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
import org.robolectric.shadows.ShadowLog

/** Moving through the cover's articles in the detail and sharing one (cover 2: 101, 102, 103 free, 501). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DetailPagerTest {
    @get:Rule val server = StandInServer()
    @get:Rule val fresh = MediaHost.FreshProcess()
    private val app = RuntimeEnvironment.getApplication()
    private val service = Robolectric.buildService(DetailPlaybackService::class.java).create()

    @Before fun handler() {
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught in ${t.name}: $e") }
        ShadowLog.stream = System.out
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app, FirebaseOptions.Builder()
            .setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build())
    }

    @After fun close() {
        closeAll()
        service.destroy()
    }

    private fun open(): Activity {
        val detail = openDetailFromCover(2, "Abren registro para becas", service.get())
        assertTrue(settleUntil(30) { shows(detail, "constancia de estudios") })
        return detail
    }

    @Test
    fun swipingShowsTheCoversPreviousArticle() {
        val detail = open()
        // A finger drags the page to the right: the article before it on the cover (102) loads and shows.
        swipe(detail, 100f, 900f, 650f, 900f)
        assertTrue(settleUntil(30) { texts(detail.window.decorView).any { it.startsWith("El servicio meteorológico prevé") } })
    }

    @Test
    fun shareByEmailStartsTheMailChooserWithTheArticle() {
        val detail = open()
        // The share service answers nothing for this article: e-mail still goes out with the article's own texts.
        assertTrue(click(openShareBar(detail)[4]))
        assertTrue(settleUntil(30) { shadowOf(app).peekNextStartedActivity() != null })
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data?.scheme)
        assertEquals("Abren registro para becas de estudiantes de preparatoria", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("constancia de estudios"))
    }
}
