package com.tallevel.noticiasplay.start

import androidx.drawerlayout.widget.DrawerLayout
import com.tallevel.content.showContent
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.activities.RadioActivity
import com.tallevel.noticiasplay.menu.presentation.components.MenuLazyGrid
import com.tallevel.noticiasplay.menu.presentation.models.MenuCategoryUi
import com.tallevel.noticiasplay.menu.presentation.models.MenuSectionUi
import com.tallevel.noticiasplay.features.forgetGrid
import com.tallevel.noticiasplay.portadas.closeAll
import com.tallevel.noticiasplay.portadas.screenTexts
import com.tallevel.noticiasplay.portadas.tapExactly
import com.tallevel.testing.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * MainActivity's navigation: bottom bar modules, left menu, right menu (END drawer), back.
 * Opening a section from the left menu is CoverPagerTest's first steps.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NavigationTest {
    @get:Rule val server = StandInServer()

    @After
    fun tearDown() {
        // The screens close and their last frame runs, so no Compose frame stays pending into the next test.
        closeAll()
        forgetGrid()
    }

    // Each probe draws a frame: the drawer slides while drawing.
    private fun MainActivity.shows(text: String) = waitFor(text) { frame(this); screenTexts(this).takeIf { text in it } }

    private fun MainActivity.hides(text: String) = waitFor("$text gone") { frame(this); screenTexts(this).takeIf { text !in it } }

    private fun MainActivity.drawer() = findViewById<DrawerLayout>(R.id.drawer_layout)

    private fun MainActivity.back() = onBackPressedDispatcher.onBackPressed()

    private fun startOnTheCover() = startApp().apply { shows("Aprueban nuevo plan de movilidad para la ciudad") }

    @Test
    fun bottomBarSwitchesModules() {
        val main = startOnTheCover()
        assertTrue(tapExactly(main, "Video"))
        main.shows("Video: los mejores goles de la temporada")
        assertEquals(MainActivity.MODULE_VIDEO, main.currentModule)
        assertTrue(tapExactly(main, "Para Ti"))
        // Para Ti's cover: the most viewed articles.
        main.shows("El equipo local gana la final y levanta el trofeo")
        assertEquals(MainActivity.MODULE_PARA_TI, main.currentModule)
        assertTrue(tapExactly(main, "Impreso"))
        main.shows("SEMANALES")
        assertEquals(MainActivity.MODULE_EDICION_IMPRESA, main.currentModule)
        assertTrue(tapExactly(main, "Tiempo Real"))
        main.shows("Aprueban nuevo plan de movilidad para la ciudad")
    }

    @Test
    fun rightMenuListsItsGroupsAndOpensAnEntry() {
        val main = startOnTheCover()
        assertTrue(tapExactly(main, "UTILERÍAS"))
        main.shows("Secciones")
        main.shows("Ayuda")
        assertTrue(tapExactly(main, "Radio"))
        assertEquals(RadioActivity::class.java.name, nextStarted())
        main.hides("Secciones")
    }

    /** Two groups listing the same section (id 0) both show it: each tile of the grid keeps a key of its own. */
    @Test
    fun twoGroupsMayListTheSameSection() {
        val groups = listOf("Noticias", "Portada").map { MenuCategoryUi(it, 0, listOf(MenuSectionUi(0, "Nacional", "", false, false)), true, false) }
        assertEquals(2, screenTexts(showContent { MenuLazyGrid(groups, { _, _ -> }, { _, _ -> }, { _, _ -> }) }).count { it == "Nacional" })
    }

    @Test
    fun backClosesTheMenuOntoTheCover() {
        val main = startOnTheCover()
        assertTrue(tapExactly(main, "Mas noticias"))
        main.shows("Deportes")
        main.back()
        main.shows("Aprueban nuevo plan de movilidad para la ciudad")
        assertFalse(main.isFinishing)
    }
}
