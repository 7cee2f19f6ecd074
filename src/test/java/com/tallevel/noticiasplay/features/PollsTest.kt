package com.tallevel.noticiasplay.features

import androidx.fragment.app.DialogFragment
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.database.RoomDB
import com.tallevel.noticiasplay.portadas.tap
import com.tallevel.noticiasplay.portadas.tapExactly
import com.tallevel.noticiasplay.portadas.texts
import com.tallevel.noticiasplay.start.frame
import com.tallevel.noticiasplay.start.startApp
import com.tallevel.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Polls: the right menu's Encuestas (a gr://sondeos link) shows the polls dialog (SondeosDialogo). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PollsTest {
    @get:Rule val server = StandInServer()
    @get:Rule(order = 1) val screens = AppScreens()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun pollShowsItsQuestionTakesAnAnswerAndShowsTheCounts() {
        val main = startApp()
        assertTrue(settleUntil { tapExactly(main, "UTILERÍAS") })
        // The right menu (END drawer) slides in while drawing: Robolectric's frames don't draw, so frame() does.
        assertTrue(settleUntil { frame(main); tapExactly(main, "Encuestas") })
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
