package com.tallevel.noticiasplay.features

import androidx.fragment.app.DialogFragment
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.database.RoomDB
import com.tallevel.noticiasplay.portadas.launch
import com.tallevel.noticiasplay.portadas.tap
import com.tallevel.noticiasplay.portadas.texts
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

/** Polls: a gr://sondeos link opens MainActivity, which shows the polls dialog (SondeosDialogo). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PollsTest {
    @get:Rule val server = StandInServer()
    @get:Rule(order = 1) val screens = AppScreens()
    private val app = RuntimeEnvironment.getApplication()

    @Before fun setUp() = loadConfig(app)

    @Test
    fun pollShowsItsQuestionTakesAnAnswerAndShowsTheCounts() {
        MainActivity.Intents.openSondeos(app, "11")
        val main = launch(MainActivity::class.java, shadowOf(app).nextStartedActivity)
        assertTrue(settleUntil { "¿Usarías las nuevas ciclovías?" in texts(main) && "A veces" in texts(main) })
        assertTrue("Pregunta 1" in texts(main))
        assertTrue(tap(main, "A veces"))
        // The counts as loaded (12 + 7 + 4); the answer is kept on the device.
        assertTrue(settleUntil { "Número de opiniones: 23" in texts(main) })
        assertEquals(listOf(112), RoomDB.getDatabase(app).sondeoRespuestaDao().getByPreguntaId(11))
        // Opened again, the answered poll shows its results at once, with the answer the stand-in counted.
        (main.supportFragmentManager.findFragmentByTag("SondeosDialogo") as DialogFragment).dismiss()
        MainActivity.Intents.openSondeos(main, "11")
        assertTrue(settleUntil { "Número de opiniones: 24" in texts(main) })
    }
}
