package com.tallevel.noticiasplay.features

import android.content.Intent
import android.widget.Spinner
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.TelsEmergenciaActivity
import com.tallevel.noticiasplay.portadas.launch
import com.tallevel.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The emergency phones: the stand-in's localities (stubs/data/telefonos.json) and each one's phones. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class EmergencyPhonesTest {
    @get:Rule val server = StandInServer()
    @get:Rule(order = 1) val screens = AppScreens()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theLocalitiesPhonesShowAndChoosingAnotherChangesThem() {
        loadConfig(app)
        val activity = launch(TelsEmergenciaActivity::class.java, Intent(app, TelsEmergenciaActivity::class.java))
        awaitTexts(activity, "Monterrey", "Cruz Roja", "Ambulancias", "065")
        val spinner = activity.findViewById<Spinner>(R.id.spinner1)
        assertEquals(listOf("Monterrey", "Saltillo"), (0 until spinner.count).map { spinner.getItemAtPosition(it) })
        // The reader picks the second locality: the spinner lays out its choice and tells its listener, as on a
        // device (Robolectric's own shadow would call the listener at once, with no selected view).
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        spinner.setSelection(1)
        awaitTexts(activity, "Protección Civil", "Incendios y rescate", "844 414 4444")
        assertFalse("065" in texts(activity))
    }

    @Test
    fun aStorageQuestionLeftWithoutAnswerKeepsTheScreenOpen() {
        loadConfig(app)
        val activity = launch(TelsEmergenciaActivity::class.java, Intent(app, TelsEmergenciaActivity::class.java))
        awaitTexts(activity, "Monterrey", "065")
        // The question is interrupted (e.g. by a rotation): the result comes back with no answers.
        activity.onRequestPermissionsResult(shadowOf(activity).lastRequestedPermission.requestCode, arrayOf(), IntArray(0))
        assertFalse(activity.isFinishing)
    }
}
