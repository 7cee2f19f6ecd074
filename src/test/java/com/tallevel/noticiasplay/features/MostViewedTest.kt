package com.tallevel.noticiasplay.features

import android.content.Intent
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.detail.ui.DetailComposeActivity
import com.tallevel.noticiasplay.portadas.launch
import com.tallevel.noticiasplay.portadas.screenTexts
import com.tallevel.noticiasplay.portadas.tapExactly
import com.tallevel.noticiasplay.start.frame
import com.tallevel.noticiasplay.start.startApp
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.stubserver.StubServer
import com.tallevel.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The most viewed / latest pages: the served sections 9999 and 8999 (tipop 6 and 9) chosen in the
 * sections menu, shown by MainActivity's cover pager as their lists.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MostViewedTest {
    @get:Rule val server = StandInServer()
    @get:Rule(order = 1) val screens = AppScreens()
    private val app = RuntimeEnvironment.getApplication()

    // Each probe draws a frame: the sections menu slides while drawing.
    private fun MainActivity.shows(vararg wanted: String) =
        assertTrue("shown: ${screenTexts(this)}", settleUntil { frame(this); screenTexts(this).containsAll(wanted.toList()) })

    /** Picks [section] in the sections menu (the bottom bar's "Mas noticias"). */
    private fun MainActivity.choose(section: String) {
        assertTrue(tapExactly(this, "Mas noticias"))
        shows(section)
        assertTrue(tapExactly(this, section))
    }

    @Test
    fun mostViewedAndLatestListsLoadAndOpenAnArticle() {
        val main = startApp()
        main.shows("Aprueban nuevo plan de movilidad para la ciudad")
        // the latest: newest first, beyond the home cover's articles, down to the tenth (the last one served)
        main.choose("Lo Último")
        main.shows("El equipo local gana la final y levanta el trofeo", "Festival de cine presenta su programa de diciembre",
            "Audio: entrevista con la directora del museo")
        main.choose("Lo Más Visto")
        main.shows("El equipo local gana la final y levanta el trofeo")
        assertTrue(settleUntil { tapExactly(main, "El equipo local gana la final y levanta el trofeo") })
        val detail = shadowOf(app).nextStartedActivity
        assertEquals(DetailComposeActivity::class.java.name, detail.component?.className)
        // The section pager shows it with the most-viewed list, which opens its articles as section -3 ("lomasvisto").
        assertEquals(-3, detail.getIntExtra(DetailComposeActivity.SECTION_ID, 0))
    }

    @Test
    fun aFailedLoadShowsTheNoConnectionMessage() {
        // config and sections stored, then the server goes away
        loadConfig(app)
        loadSections(app)
        StubServer.stop(server.port)
        val main = launch(MainActivity::class.java, Intent(app, MainActivity::class.java))
        MainActivity.openSection(Utils.getDataManager(app).getSeccionLite(9999)!!)
        awaitTexts(main, app.getString(R.string.no_internet))
        assertFalse("El equipo local gana la final y levanta el trofeo" in texts(main))
    }
}
