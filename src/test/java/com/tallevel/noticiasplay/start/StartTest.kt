/*
 * Follows a cold start. The launcher intent opens SplashActivity, which downloads and stores the
 * config and starts MainActivity. The test reads APP_VERSION from the data manager and the
 * KEY_SPLASH extra from the started intent. It then launches MainActivity from that same intent
 * and waits for the bottom bar's modules and the first module's cover article.
 */
package com.tallevel.noticiasplay.start

import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.portadas.launch
import com.tallevel.noticiasplay.splash.SplashActivity
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.testing.StandInServer
import org.junit.Assert.assertEquals
import com.tallevel.noticiasplay.portadas.screenTexts
import com.tallevel.noticiasplay.features.AppScreens
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig

/** Launcher -> Application -> splash -> config downloaded and stored -> MainActivity with its modules and the first module's cover. */
@RunWith(RobolectricTestRunner::class)
@RoboConfig(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {
    /**
     * The server rule is outer to AppScreens (order 1), so it serves the config before any screen
     * starts.
     */
    @get:Rule val server = StandInServer()
    @get:Rule(order = 1) val screens = AppScreens()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun launcherStoresTheConfigAndOpensMainWithTheCoverArticles() {
        // The manifest's launcher intent; the !! fails the test if no activity has the launcher
        // filter.
        launch(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val next = waitFor("MainActivity started") { shadowOf(app).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component?.className)
        // The version must equal the one in the server rule's config, which shows the config was
        // stored before MainActivity started.
        assertEquals("4.4.3", Utils.getDataManager(app).getConfig(Config.APP_VERSION))
        // The default is false, so a MainActivity started without KEY_SPLASH fails this check.
        assertEquals(true, next.getBooleanExtra(MainActivity.KEY_SPLASH, false))

        val main = launch(MainActivity::class.java, next)
        // The modules of the bottom bar, from the stored config.
        waitFor("the modules") { screenTexts(main).takeIf { it.containsAll(listOf("Tiempo Real", "Video", "Para Ti")) } }
        // The first module's cover (Portada, id_portada_tr) with the stand-in's articles.
        waitFor("the cover's articles") { screenTexts(main).takeIf { "Aprueban nuevo plan de movilidad para la ciudad" in it } }
    }
}
