/*
 * A Robolectric test of one fragment hosted by MainActivity. Config is saved as the splash would
 * save it, then SearchFragment is opened by class name through MainActivity.Intents.openContent.
 * After settling, the test checks that the fragment is resumed and has a view.
 */
package com.tallevel.noticiasplay.fragments

import android.content.ContentValues
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.tallevel.grdroid.conexion.Net
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.parser.ConfigParser
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.testing.StandInServer
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import com.tallevel.noticiasplay.portadas.closeAll
import com.tallevel.noticiasplay.features.forgetGrid
import com.tallevel.noticiasplay.portadas.launch
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The fragments of the View version as the app's screens host them. */
@RunWith(RobolectricTestRunner::class)
class FragmentsTest {
    @get:Rule val server = StandInServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun config() {
        // what the splash's ConfigDownloader stores
        val configs = mutableListOf<ContentValues>()
        // Synchronous, so the configs are complete when they are saved on the next line.
        Net.downloadSyncJSON(app.getString(R.string.url_config), null, ConfigParser(configs))
        Utils.getDataManager(app).saveConfigs(configs)
    }

    @After
    fun close() {
        closeAll()
        forgetGrid()
    }

    /**
     * Twenty rounds of 250 ms of simulated main-looper time, each with a short real sleep so
     * background work can post back.
     */
    private fun settle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); Thread.sleep(30)
    }

    @Test
    fun mainActivityOpensTheSearchFragment() {
        // The same string names the fragment to open and is later used as its fragment tag.
        val name = "com.tallevel.noticiasplay.fragments.SearchFragment"
        MainActivity.Intents.openContent(app, 2, name, "Buscar", null)
        val main = launch(MainActivity::class.java, shadowOf(app).nextStartedActivity)
        settle()
        val shown = (main as FragmentActivity).supportFragmentManager.findFragmentByTag(name)
        // All three conditions must hold, so a fragment that was added but not yet resumed or
        // without a view fails.
        assertTrue(shown is SearchFragment && shown.isResumed && shown.view != null)
    }
}
