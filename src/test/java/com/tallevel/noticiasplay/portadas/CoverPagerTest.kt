package com.tallevel.noticiasplay.portadas

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.tallevel.noticiasplay.dataStore
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.features.forgetGrid
import com.tallevel.noticiasplay.start.startApp
import com.tallevel.noticiasplay.start.waitFor
import com.tallevel.stubserver.StubServer
import com.tallevel.testing.StandInServer
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** MainActivity's covers: the pager between a module's sections, and the refresh gesture. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CoverPagerTest {
    @get:Rule val server = StandInServer()
    @get:Rule val tmp = TemporaryFolder()

    // The cover's tour was seen on an earlier start (its overlay would take the gestures).
    @Before fun tourSeen() = runBlocking<Unit> {
        RuntimeEnvironment.getApplication().dataStore.edit { it[booleanPreferencesKey("show_tutorial")] = false }
    }

    /**
     * closeAll pauses, stops and destroys what launch started and idles the main looper, so the
     * next test starts without activities left running from this one.
     */
    @After fun tearDown() {
        closeAll()
        forgetGrid()
    }

    /**
     * The lambda gives null until some text on the windows of this activity contains [text], so
     * waitFor keeps polling until the text shows.
     */
    private fun MainActivity.shows(text: String) =
        waitFor(text) { screenTexts(this).takeIf { shown -> shown.any { text in it } } }

    @Test
    fun swipingThePagerMovesToTheNextSection() {
        val main = startApp()
        main.shows("Aprueban nuevo plan de movilidad")
        // tapExactly matches a whole text, so a label that only contains "Mas noticias" is not
        // tapped.
        assertTrue(tapExactly(main, "Mas noticias"))
        main.shows("Deportes")
        assertTrue(tapExactly(main, "Nacional"))
        main.shows("Inauguran parque con árboles nativos")
        // Right to left across the cover: the next section of the module, Deportes.
        swipe(main, 660f, 700f, 40f, 700f)
        // Cover 3 is requested only once the swipe reaches Deportes.
        main.shows("El equipo local gana la final")
        assertTrue("/portada/3.json" in server.requests)
        // Once the pager has moved, the Nacional section's article is on none of the activity's
        // windows.
        assertFalse(screenTexts(main).any { "Inauguran parque" in it })
    }

    @Test
    fun pullingDownReloadsTheCoverFromTheStandIn() {
        val main = startApp()
        main.shows("Lluvias ligeras y frío")
        // The newsroom retitles an article of the cover: the stand-in now serves the new headline.
        val data = tmp.newFolder("data")
        // The relative path stubs/data is copied into the temporary folder, so the edit below
        // leaves the shared stub files unchanged.
        File("stubs/data").copyRecursively(data)
        val article = File(data, "articulos/102.json")
        article.writeText(article.readText().replace("Lluvias ligeras y frío para", "Alerta por heladas durante"))
        // Restarting on the same port with the edited folder keeps the app's saved URLs valid
        // while the new headline is served.
        StubServer.stop(server.port)
        StubServer.start(server.port, data.toPath())

        // The drag goes down from 420 px to 1200 px in the middle of the screen, which is the
        // pull-to-refresh gesture.
        swipe(main, 360f, 420f, 360f, 1200f)
        waitFor("the cover asked again") { server.requests.takeIf { "/portada/1.json" in it } }
        main.shows("Alerta por heladas durante el fin de semana")
    }
}

