package com.tallevel.noticiasplay.features

import android.app.Activity
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.GalleryActivity
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.detail.ui.DetailComposeActivity
import com.tallevel.noticiasplay.fragments.SearchFragment
import com.tallevel.noticiasplay.portadas.launch
import com.tallevel.noticiasplay.search.presentation.SearchAction
import com.tallevel.noticiasplay.search.presentation.SearchState
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Prefs
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RConfig
import org.robolectric.annotation.GraphicsMode

/** The search screen (SearchFragment in MainActivity, opened as its callers open it) against the stand-in's search. */
@RunWith(RobolectricTestRunner::class)
@RConfig(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SearchTest {
    @get:Rule val server = StandInServer()
    @get:Rule(order = 1) val screens = AppScreens()
    private val app = RuntimeEnvironment.getApplication()
    private val resultsFor get() = "11 " + app.getString(R.string.results_for) + " la"

    private fun searches() = server.requests.count { it == "/ws/busqueda" }

    private fun openSearch(): MainActivity {
        loadConfig(app)
        // 4 results a page: the 11 articles holding "la" come in three pages
        Utils.getDataManager(app).saveConfig(Config.VAL_SEARCH_PAGE_SIZE, 4, true)
        MainActivity.Intents.openContent(app, 2, SearchFragment::class.java.name, "Búsquedas", null)
        return launch(MainActivity::class.java, shadowOf(app).nextStartedActivity)
    }

    private fun state(activity: MainActivity) =
        (activity.supportFragmentManager.findFragmentByTag(SearchFragment::class.java.name) as SearchFragment).composeViewModel.state.value as SearchState

    private fun search(activity: Activity, text: String) {
        // typed again if the field dropped it (it asks for focus as it is shown, restarting its input)
        assertTrue("typed '$text', shown: ${texts(activity)}", settleUntil { typeText(activity, text) && settleUntil(5_000) { text in texts(activity) } })
        assertTrue(imeAction(activity))
    }

    @Test
    fun searchShowsTheServedResultsPagedAndOpensTheArticle() {
        val activity = openSearch()
        search(activity, "la")
        // newest first: the first page, not yet the last one
        awaitTexts(activity, resultsFor, "El equipo local gana la final y levanta el trofeo")
        assertTrue(searches() > 0)
        assertFalse("El valor de leer en voz alta" in texts(activity))
        // each arrival at the end of the grid asks for the next page, appended
        assertTrue(settleUntil(60_000) { scrollToEnd(activity); "El valor de leer en voz alta" in texts(activity) })
        assertTrue(searches() >= 3)
        scrollToIndex(activity, 0)
        assertTrue(settleUntil { clickText(activity, "Aprueban nuevo plan de movilidad para la ciudad") })
        assertEquals(DetailComposeActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun aGalleryFoundOpensAtItsFirstPhoto() {
        val activity = openSearch()
        search(activity, "feria libro")
        assertTrue(settleUntil { clickText(activity, "Galería: la feria del libro en imágenes") })
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, intent.component?.className)
        awaitTexts(launch(GalleryActivity::class.java, intent), "1 / 3", "Imagen 1 de la feria del libro")
    }

    @Test
    fun oldestFirstReordersTheResults() {
        val activity = openSearch()
        search(activity, "la")
        awaitTexts(activity, resultsFor, "El equipo local gana la final y levanta el trofeo")
        // "Más antiguo" (option 1) of the sort menu; the menu's popup itself never settles under
        // Robolectric (its frames keep coming), so its choice is handed to the screen's action
        val fragment = activity.supportFragmentManager.findFragmentByTag(SearchFragment::class.java.name) as SearchFragment
        fragment.onSearchAction(SearchAction.SelectSortOption(1))
        awaitTexts(activity, "El valor de leer en voz alta")
        assertFalse("El equipo local gana la final y levanta el trofeo" in texts(activity))
    }

    @Test
    fun thePrintModuleSearchesWithItsOwnBehaviour() {
        loadConfig(app)
        Utils.getDataManager(app).saveConfig(Config.CONFIGURACION_BUSQUEDAS,
            """{"busquedas_comportamiento": [{"tipoElementoBusqueda": 0, "valor": 6}, {"tipoElementoBusqueda": 1, "valor": 2}]}""", false)
        Prefs.setModBusquedaActiva(app, SearchFragment.MODULO_EI)
        MainActivity.Intents.openContent(app, 2, SearchFragment::class.java.name, "Búsquedas", null)
        val activity = launch(MainActivity::class.java, shadowOf(app).nextStartedActivity)
        // the print module's own behaviour (2), not the one of "all" (6)
        assertTrue(settleUntil(10_000) { state(activity).behaviour == 2 })
    }

    @Test
    fun suggestionsLoadAndAnEmptyTextIsNotSent() {
        val activity = openSearch()
        // the suggestions of the "todo" module: the stand-in's most viewed widget
        awaitTexts(activity, "Aprueban nuevo plan de movilidad para la ciudad")
        // search pressed on the empty field: the code sends no empty text
        assertTrue(imeAction(activity))
        settleUntil(2_000) { false }
        assertEquals(0, searches())
        assertTrue(texts(activity).none { app.getString(R.string.results_for) in it })
        assertTrue("Aprueban nuevo plan de movilidad para la ciudad" in texts(activity))
    }
}
