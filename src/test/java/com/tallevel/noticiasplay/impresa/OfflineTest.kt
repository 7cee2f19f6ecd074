package com.tallevel.noticiasplay.impresa

import com.tallevel.grdroid.storage.AppStorage
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.portadas.tap
import com.tallevel.noticiasplay.portadas.texts
import com.tallevel.noticiasplay.portadas.windows
import com.tallevel.noticiasplay.database.RoomDB
import com.tallevel.noticiasplay.media.MediaHost
import com.tallevel.noticiasplay.printed_edition.data.entity.LocalEIFileEntity
import com.tallevel.noticiasplay.splash.SplashActivity
import com.tallevel.noticiasplay.utilities.Prefs
import com.tallevel.testing.StandInServer
import java.io.File
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The printed edition offline: today's PDFs are downloaded, those of earlier days deleted at start. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: DownloadPdfsGlobal and AppStartup are process-wide objects.
@Config(instrumentedPackages = ["com.tallevel.noticiasplay.impresa.offline"])
class OfflineTest {
    @get:Rule val server = StandInServer()
    @get:Rule val fresh = MediaHost.FreshProcess()

    private val app get() = MediaHost.app
    private val eiDir get() = File(AppStorage.getExternalStoragePath(app), "ei")
    private fun rows() = runBlocking { RoomDB.getDatabase(app).localEIFilesDao().getAll() }

    /** At start (the splash's AppStartup) the folders of earlier days go, with their rows; today's stay. */
    @Test
    fun oldDaysAreDeletedAtStart() {
        val old = File(eiDir, "2020-01-01").apply { mkdirs() }
        File(old, "page").writeText("%PDF")
        val today = File(eiDir, LocalDate.now().toString()).apply { mkdirs() }
        runBlocking {
            RoomDB.getDatabase(app).localEIFilesDao().insertAll(listOf(
                LocalEIFileEntity("http://old/page.pdf", "2020-01-01/page"),
                LocalEIFileEntity("http://today/page.pdf", "${today.name}/page")))
        }
        MediaHost.loadConfig()
        Prefs.setShouldAskUserToEnabledAlerts(app, false)
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        assertTrue(MediaHost.settleUntil { !old.exists() && rows().size == 1 })
        assertTrue(today.exists())
        assertEquals("http://today/page.pdf", rows().single().url)
    }

    /**
     * A subscriber's "Descargar" on today's issue (Robolectric's network is mobile data, so the app
     * asks first): the day's PDFs land where the reader reads them (ei/<day>/md5(url)), with their rows.
     */
    @Test
    // A sandbox of its own too: DownloadPdfsGlobal keeps the application it first saw.
    @Config(instrumentedPackages = ["com.tallevel.noticiasplay.impresa.download"])
    fun todaysPdfsDownloadForOfflineUse() {
        val main = MediaHost.openPrintedEdition()
        assertTrue(MediaHost.settleUntil(60) { texts(main).any { it.startsWith("${LocalDate.now().dayOfMonth} ") } })
        MediaHost.paid()
        assertTrue(tap(main, app.getString(R.string.descargar)))
        assertTrue(MediaHost.settleUntil { "Descarga con datos móviles" in texts(main) })
        assertTrue(tap(windows().last(), "Descargar"))
        val pdfUrl = "${server.base}/impresa/${LocalDate.now().toString().replace("-", "")}/A1.pdf"
        val file = File(File(eiDir, LocalDate.now().toString()), Utilities.md5(pdfUrl))
        assertTrue(MediaHost.settleUntil(60) { file.length() > 0 && rows().any { it.url == pdfUrl } })
        assertEquals("${LocalDate.now()}/${file.name}", rows().single { it.url == pdfUrl }.relativeLocalUri)
    }
}
