/*
 * Runs PDF downloads in the application scope and publishes each DownloadPdfsSteps value through a
 * StateFlow that observers can read. A download call is skipped while another is marked running;
 * otherwise it collects progress from DownloadPdfs. When the last step is Complete with no
 * failures, it stores today's ISO date in the DataStore. The state returns to null after a
 * two-second pause, on cancellation and in finally, and cancel stops the job and clears the
 * running flag.
 */
package com.tallevel.noticiasplay.printed_edition.data

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.storage.AppStorage
import com.tallevel.noticiasplay.MyApplicationContext
import com.tallevel.noticiasplay.dataStore
import com.tallevel.noticiasplay.database.RoomDB
import com.tallevel.noticiasplay.printed_edition.data.remote.DownloadPdfs
import com.tallevel.noticiasplay.printed_edition.data.remote.DownloadPdfsSteps
import java.io.File
import java.util.concurrent.CancellationException
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

object DownloadPdfsGlobal {
    val appContext = MyApplicationContext.myApplicationContext
    /**
     * Built once, on first use of the object: files go in the "ei" folder under external storage
     * and are tracked through the local EI files DAO.
     */
    val downloadPdfs = DownloadPdfs(
        directory = File(AppStorage.getExternalStoragePath(appContext), "ei"),
        eiLocalFilesDao = RoomDB.getDatabase(appContext).localEIFilesDao()
    )

    private val _downloadState = MutableStateFlow<DownloadPdfsSteps?>(null)
    val downloadState = _downloadState.asStateFlow()

    private var job : Job? = null
    val lastDownloadDatePref = stringPreferencesKey("lastDownloadEIDate")

    const val TAG = "DownloadPdfsGlobal"
    /**
     * Set before launch, so a second call made before the coroutine starts still returns early.
     */
    private var running = false

    fun download(urls : List<String>) {
        if (running)
            return

        running = true
        job = appContext.appScope.launch {
            try {
                downloadPdfs.download(urls.toTypedArray()).collect {
                    _downloadState.value = it
                }

                // Holds the last step emitted once the flow ends; it is null if nothing was
                // emitted, which skips saving the date.
                val downloadState = _downloadState.value

                // Si se descargaron todos, guardamos la fecha de la última descarga
                if (downloadState is DownloadPdfsSteps.Complete && downloadState.failedCount == 0) {
                    appContext.dataStore.edit { preferences ->
                        val dateString = LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
                        Log.d(TAG, "Guardando fecha de ultima descarga totalmente exitosa: $dateString")
                        preferences[lastDownloadDatePref] = dateString
                    }
                }

                // limpiar mensaje
                delay(2000)
                // Cleared only after the delay so observers can show the final step briefly.
                _downloadState.value = null
                running = false
            } catch (ex: CancellationException) {
                // viene por cancel en el job
                running = false
                _downloadState.value = null
                // Rethrown so the coroutine ends as cancelled instead of completing normally.
                throw ex
            } finally {
                running = false
                _downloadState.value = null
            }
        }
    }

    fun cancel() {
        // Cancellation clears running here as well, since a job cancelled before it starts never
        // reaches the catch in download.
        job?.cancel()
        running = false
    }
}
