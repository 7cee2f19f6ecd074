package com.tallevel.noticiasplay.impresa

import com.tallevel.grdroid.storage.AppStorage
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

/** The printed edition offline: the PDFs of earlier days are deleted at start. */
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
}
