package com.tallevel.noticiasplay.portadas

import android.app.Activity
import android.content.Intent
import com.tallevel.noticiasplay.portadas.ui.PortadaActivity
import com.tallevel.stubserver.StubServer
import com.tallevel.testing.StandInServer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** A section's cover on its own screen (portadas.ui.PortadaActivity): CoverScreen -> SectionPage -> BlockGrid. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CoverTest {
    @get:Rule val server = StandInServer()
    private val app = RuntimeEnvironment.getApplication()

    @After fun close() = closeAll()

    private fun openCover(id: Int, title: String): Activity {
        ShadowLog.stream = System.out
        val intent = Intent(app, PortadaActivity::class.java)
            .putExtra(PortadaActivity.KEY_FEED_URL, "${server.base}/portada/$id.json")
            .putExtra(PortadaActivity.KEY_TITULO, title)
        return launch(PortadaActivity::class.java, intent)
    }

    @Test
    fun sectionCoverShowsItsArticlesInTheGrid() {
        val activity = openCover(1, "Portada")
        settleUntil { shows(activity, "Aprueban nuevo plan de movilidad") }
        println("TEXTS: " + texts(activity))
        assertTrue(shows(activity, "Aprueban nuevo plan de movilidad"))
        assertTrue(shows(activity, "El equipo local gana la final"))
        assertTrue(shows(activity, "La ciudad que queremos"))
    }

    @Test
    fun offlineTheCoverComesFromItsDiskCopy() {
        val first = openCover(3, "Deportes")
        assertTrue(settleUntil { shows(first, "El equipo local gana la final") })
        StubServer.stop(server.port)

        val offline = openCover(3, "Deportes")
        assertTrue(settleUntil { shows(offline, "El equipo local gana la final") })
    }

    @Test
    fun aFailedLoadShowsRetryAndRetryLoadsTheCover() {
        StubServer.stop(server.port)
        val activity = openCover(4, "Cultura")
        assertTrue(settleUntil { shows(activity, "Reintentar") })
        assertFalse(shows(activity, "Festival de cine"))

        StubServer.start(server.port)
        assertTrue(tap(activity, "Reintentar"))
        assertTrue(settleUntil { shows(activity, "Festival de cine presenta") })
    }
}
