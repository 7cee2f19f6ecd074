package com.tallevel.noticiasplay.features

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.stubserver.StubServer
import com.tallevel.testing.StandInServer
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = forgetGrid()

    @Test
    fun aFailedLoadShowsTheNoConnectionMessage() {
        // config and sections stored, then the server goes away
        loadConfig(app)
        loadSections(app)
        StubServer.stop(server.port)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        MainActivity.openSection(Utils.getDataManager(app).getSeccionLite(9999)!!)
        awaitTexts(main, app.getString(R.string.no_internet))
        assertFalse("El equipo local gana la final y levanta el trofeo" in texts(main))
    }
}
