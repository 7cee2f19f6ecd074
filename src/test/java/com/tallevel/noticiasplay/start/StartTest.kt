package com.tallevel.noticiasplay.start

import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.splash.SplashActivity
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Prefs
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.testing.StandInServer
import org.junit.Assert.assertEquals
import com.tallevel.noticiasplay.features.forgetGrid
import com.tallevel.noticiasplay.portadas.screenTexts
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig

/** Job 1: launcher -> Application -> splash -> config downloaded and stored -> MainActivity with its modules and the first module's cover. */
@RunWith(RobolectricTestRunner::class)
@RoboConfig(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {
    @get:Rule val server = StandInServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Crashlytics hands uncaught exceptions on to the default handler, or ends the JVM without one.
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught in ${t.name}: $e") }
        // The notification question was answered on an earlier start.
        Prefs.setShouldAskUserToEnabledAlerts(app, false)
    }

    @After
    fun tearDown() = forgetGrid()

    private fun launch() = Robolectric.buildActivity(
        SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)
    ).setup().get()

    @Test
    fun launcherStoresTheConfigAndOpensMainWithTheCoverArticles() {
        launch()
        val next = waitFor("MainActivity started") { shadowOf(app).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertEquals("4.4.3", Utils.getDataManager(app).getConfig(Config.APP_VERSION))
        assertEquals(true, next.getBooleanExtra(MainActivity.KEY_SPLASH, false))

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // The modules of the bottom bar, from the stored config.
        waitFor("the modules") { screenTexts(main).takeIf { it.containsAll(listOf("Tiempo Real", "Video", "Para Ti")) } }
        // The first module's cover (Portada, id_portada_tr) with the stand-in's articles.
        waitFor("the cover's articles") { screenTexts(main).takeIf { "Aprueban nuevo plan de movilidad para la ciudad" in it } }
    }
}
