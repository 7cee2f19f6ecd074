package com.tallevel.noticiasplay.impresa

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.objects.ImpresaGrupo
import com.tallevel.noticiasplay.objects.ImpresaSeccion
import com.tallevel.noticiasplay.printed_edition.presentation.previous_editions.model.PreviousEditionCover
import com.tallevel.noticiasplay.printed_edition.presentation.previous_editions.model.toPreviousEditionCover
import com.tallevel.noticiasplay.media.MediaHost
import com.tallevel.noticiasplay.utilities.Config as AppConfig
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.portadas.tap
import com.tallevel.noticiasplay.portadas.texts
import com.tallevel.noticiasplay.portadas.windows
import com.tallevel.testing.StandInServer
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The printed edition's issue screen: module 2 of MainActivity (EdicionImpresaFragment). */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (see MediaHost): the printed edition keeps its groups and flags in companions.
@Config(instrumentedPackages = ["com.tallevel.noticiasplay.impresa"])
class PrintedEditionTest {
    @get:Rule val server = StandInServer()
    @get:Rule val fresh = MediaHost.FreshProcess()

    /** The bottom bar's "Edición impresa" as the app opens it, once today's issue shows its date. */
    private fun openModule(): MainActivity {
        val main = MediaHost.openPrintedEdition()
        assertTrue(MediaHost.settleUntil(60) { showsDate(main, LocalDate.now()) })
        return main
    }

    /** The issue's date as the header shows it: "17 DIC 2026". */
    private fun showsDate(main: MainActivity, day: LocalDate) =
        texts(main).any { it.startsWith("${day.dayOfMonth} ") && it.endsWith(" ${day.year}") }

    /** Groups and today's index load from the stand-in: the issue's date shows and its sections are kept for the sections menu. */
    @Test
    fun todaysIssueLoads() {
        openModule()
        val dbm = Utils.getDataManager(MediaHost.app)
        val menu = dbm.getListCategoriaSeccionEI(dbm.getConfig(com.tallevel.noticiasplay.utilities.Config.VAL_EI_FECHA_EDICION), true)
        assertEquals(listOf("Primera", "Deportes"), menu.first().lstSeccionesLite!!.map { it.name })
    }

    /** With no group index (its address fails), the issue whose address and date an earlier start saved loads. */
    @Test
    fun withoutTheGroupIndexTheSavedIssueLoads() {
        MediaHost.loadConfig()
        val day = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)
        Utils.getDataManager(MediaHost.app).run {
            saveConfig(AppConfig.URL_IMPRESA_GRUPOS, "${server.base}/impresa/ninguno.xml", true)
            saveConfig(AppConfig.URL_LAST_IMPRESA, "${server.base}/impresa/$day/index.xml", true)
            saveConfig(AppConfig.VAL_LAST_IMPRESA_DATE, day, true)
        }
        MediaHost.loadAds()
        MainActivity.Intents.openEdicionImpresa(MediaHost.app, false, null)
        val main = MediaHost.startNext(MainActivity::class.java)
        assertTrue(MediaHost.settleUntil(60) { showsDate(main, LocalDate.now()) })
    }

    /** "Ediciones anteriores" lists yesterday's issue; choosing it loads that issue. */
    @Test
    fun aPreviousIssueOpens() {
        val main = openModule()
        assertTrue(tap(main, MediaHost.app.getString(R.string.impresa_txt_anteriores)))
        val yesterday = LocalDate.now().minusDays(1)
        // The dialog shows yesterday's issue with its day number; its cover opens it.
        assertTrue(texts(main).toString(), MediaHost.settleUntil { "${yesterday.dayOfMonth}" in texts(main) })
        assertTrue(MediaHost.clickPicture(windows().last(), 0))
        assertTrue(texts(main).toString(), MediaHost.settleUntil {
            showsDate(main, yesterday) && MediaHost.app.getString(R.string.impresa_txt_hoy) in texts(main)
        })
    }

    /** An issue served with an empty date still gets its cover in "Ediciones anteriores", with no date shown. */
    @Test
    fun anIssueWithAnEmptyDateStillGetsItsCover() {
        val issue = ImpresaGrupo().IssueImpresa().apply { fecha = ""; coverImage = "${server.base}/portada.jpg" }
        assertEquals(PreviousEditionCover("${server.base}/portada.jpg", "", "", 0), issue.toPreviousEditionCover())
    }

    /** A stored section is found by its name. */
    @Test
    fun aSectionIsFoundByItsName() {
        val dbm = Utils.getDataManager(MediaHost.app)
        dbm.saveSeccionesEI(listOf(ImpresaSeccion().apply { id = "7"; nombre = "deportes" }), true)
        assertEquals("deportes", dbm.getNameSeccionImpresa("deportes"))
    }

    /** Downloading the issue for offline use is for subscribers: others are told so. */
    @Test
    fun theDownloadIsRefusedWithoutASubscription() {
        val main = openModule()
        assertTrue(tap(main, MediaHost.app.getString(R.string.descargar)))
        MediaHost.settleUntil(2) { false }
        assertEquals("Función no disponible sin suscripción", ShadowToast.getTextOfLatestToast())
    }
}
