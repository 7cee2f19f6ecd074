/*
 * Robolectric tests of the photo store, opened through MainActivity.Intents.openContent as link
 * routing does and launched from the recorded Intent. Config is loaded before each test, and
 * cleanup helpers run after it. One test checks the three latest photos, that a photo opens the
 * gallery, and that a typed search sent with the IME action shows only matching photos. The other
 * checks that an empty search shows a toast and adds no results fragment.
 */
package com.tallevel.noticiasplay.fragments

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.FototiendaActivity
import com.tallevel.noticiasplay.activities.GalleryActivity
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.features.awaitTexts
import com.tallevel.noticiasplay.features.imeAction
import com.tallevel.noticiasplay.features.loadConfig
import com.tallevel.noticiasplay.features.texts
import com.tallevel.noticiasplay.features.typeText
import com.tallevel.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import com.tallevel.noticiasplay.portadas.closeAll
import com.tallevel.noticiasplay.features.forgetGrid
import com.tallevel.noticiasplay.portadas.launch
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The photo store (Fototienda): its latest photos from the stand-in's feed and its search. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FototiendaTest {
    @get:Rule val server = StandInServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun config() = loadConfig(app)

    /**
     * JUnit runs this after every test, including failed ones.
     */
    @After
    fun close() {
        closeAll()
        forgetGrid()
    }

    /** gr://fototienda: the app's link routing (Utils.open) starts the store through MainActivity.Intents.openContent. */
    private fun openStore(): FototiendaActivity {
        MainActivity.Intents.openContent(app, 1, FototiendaActivity::class.java.name, "Fototienda", null)
        // Consumes the Intent recorded by openContent and builds the activity from it.
        return launch(FototiendaActivity::class.java, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun theStoreListsItsLatestPhotosAndSearchesThem() {
        val store = openStore()
        awaitTexts(store, "Lo + reciente", "Feria del libro")
        val latest = store.findViewById<RecyclerView>(R.id.rvLoMasReciente)
        assertEquals(3, latest.adapter!!.itemCount)
        // a photo opens its event's photos in the gallery
        latest.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivPhoto).performClick()
        assertEquals(GalleryActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // the search finds the photos whose event, caption or people hold the words
        typeText(store, "árboles")
        imeAction(store)
        awaitTexts(store, "Vecinos plantan árboles en el parque")
        // The search result replaces the latest list, so a photo that does not match must no
        // longer be shown.
        assertFalse(texts(store).contains("Lectores en la feria del libro"))
    }

    @Test
    fun anEmptySearchIsNotSent() {
        val store = openStore()
        // The IME action is sent with nothing typed in the search field.
        imeAction(store)
        assertEquals(app.getString(R.string.msg_escriba_palabra), ShadowToast.getTextOfLatestToast())
        val shown = store.supportFragmentManager.fragments.single { it is FototiendaFragment }
        // The results fragment is looked up under its class name as its tag, so its absence shows
        // that no search was started.
        assertNull(shown.childFragmentManager.findFragmentByTag(FototiendaResultadosFragment::class.java.name))
    }
}
