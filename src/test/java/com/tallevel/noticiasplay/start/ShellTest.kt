package com.tallevel.noticiasplay.start

import android.webkit.WebView
import com.tallevel.content.domain.articles.ArticuloWeb
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.activities.MiCarpetaActivity
import com.tallevel.noticiasplay.activities.PublicidadActivity
import com.tallevel.noticiasplay.activities.SettingsActivity
import com.tallevel.noticiasplay.client.CustomWebViewClient
import com.tallevel.noticiasplay.fragments.EdicionImpresaFragment
import com.tallevel.noticiasplay.fragments.SearchFragment
import com.tallevel.noticiasplay.menu.ui.MenuFragment
import com.tallevel.noticiasplay.portadas.ui.PortadaFragment
import com.tallevel.noticiasplay.portadas.ui.PortadaPagerFragment
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 2 and 3: the bottom bar, the left and right menus, back, and the in-app gr:// links. */
@RunWith(RobolectricTestRunner::class)
class ShellTest {
    @get:Rule val server = StandInServer()
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        main = startApp()
        waitFor("the cover's bottom bar") { screenTexts(main).firstOrNull { it == "Tiempo Real" } }
    }

    private fun shown() = main.supportFragmentManager.findFragmentById(R.id.main_frame)

    private fun see(text: String) = waitFor("'$text' on screen") { screenTexts(main).firstOrNull { it == text } }

    @Test
    fun bottomBarSwitchesModulesAndBackGoesHome() {
        assertTrue(tap(main, "Video"))
        waitFor("module Video") { main.currentModule.takeIf { it == MainActivity.MODULE_VIDEO } }
        assertTrue(tap(main, "Impreso"))
        waitFor("the printed edition") { shown() as? EdicionImpresaFragment }
        main.onBackPressedDispatcher.onBackPressed()
        waitFor("back in Tiempo Real") { main.currentModule.takeIf { it == MainActivity.MODULE_TIEMPO_REAL } }
    }

    @Test
    fun leftMenuListsTheSectionsAndOpensOne() {
        assertTrue(tap(main, "Mas noticias"))
        waitFor("the sections menu") { shown() as? MenuFragment }
        see("Deportes")
        assertTrue(tap(main, "Deportes"))
        waitFor("the sections pager") { shown() as? PortadaPagerFragment }
        main.onBackPressedDispatcher.onBackPressed()
        waitFor("the home cover again") { main.supportFragmentManager.backStackEntryCount.takeIf { it == 0 } }
    }

    @Test
    fun rightMenuListsItsGroupsAndOpensAnEntry() {
        assertTrue(tap(main, "UTILERÍAS"))
        see("Secciones")
        assertTrue(tap(main, "Configuración"))
        assertEquals(SettingsActivity::class.java.name, nextStarted())
    }

    @Test
    fun inAppLinksOpenTheScreenEachNames() {
        Utils.open(main, ArticuloWeb().apply { clickUrl = "gr://configurar?id=publicidad" }, null, 0)
        assertEquals(PublicidadActivity::class.java.name, nextStarted())

        val client = CustomWebViewClient(main, "", "")
        assertTrue(client.shouldOverrideUrl(WebView(main), "gr://micarpeta"))
        assertEquals(MiCarpetaActivity::class.java.name, nextStarted())

        MainActivity.Intents.openContent(main, MainActivity.CONTENT_FRAGMENT, SearchFragment::class.java.name, "Búsquedas", null)
        waitFor("the search") { shown() as? SearchFragment }

        assertTrue(client.shouldOverrideUrl(WebView(main), "gr://portada?id=3"))
        waitFor("section 3's cover") { main.supportFragmentManager.findFragmentByTag("portada_3") as? PortadaFragment }
    }
}
