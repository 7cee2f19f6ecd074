/*
 * Downloads a batch of PDFs into a per-day subfolder of a base directory, records each saved file
 * through EILocalFilesDao and reports progress as a Flow of DownloadPdfsSteps. download creates
 * the folders and clears every stored record. It then fetches the URLs one at a time, emitting one
 * Downloading step per URL and a final Complete step. deleteOld removes every day folder except
 * today's, along with its records. Both methods name the day folder from the current date in ISO
 * yyyy-MM-dd form, so they agree only when run on the same day.
 */
package com.tallevel.noticiasplay.printed_edition.data.remote

import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.HttpClient
import com.tallevel.grdroid.net.await
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.printed_edition.data.dao.EILocalFilesDao
import com.tallevel.noticiasplay.printed_edition.data.entity.LocalEIFileEntity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.Request

class DownloadPdfs(
    private val directory: File,
    private val eiLocalFilesDao: EILocalFilesDao
) {

    companion object {
        const val TAG = "DownloadPdfs"
    }

    /**
     * This is a cold flow, so nothing runs until it is collected, and each new collection repeats
     * the whole download.
     */
    fun download(urls: Array<String>): Flow<DownloadPdfsSteps> = flow {
        var currentPdf = 0
        var errors = 0
        var success = 0

        // Only a SecurityException stops the flow here, and a mkdir that just returns false lets
        // the run continue.
        if (!directory.exists()) {
            try {
                directory.mkdir()
            } catch (e: SecurityException) {
                emit(DownloadPdfsSteps.Error(e.toString()))
                return@flow
            }
        }

        val todayDirectory = File(directory, LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE))
        if (!todayDirectory.exists()) {
            try {
                todayDirectory.mkdir()
            } catch (e: SecurityException) {
                emit(DownloadPdfsSteps.Error(e.toString()))
                return@flow
            }
        }

        // Records are cleared before any download starts. After a run, only the URLs fetched in
        // that run stay stored, while files from earlier days remain on disk until deleteOld
        // removes them.
        withContext(Dispatchers.IO) {
            eiLocalFilesDao.deleteAll()
        }
        // Failures are caught per URL, so one bad URL does not stop the rest. For example, with
        // three URLs where the second returns HTTP 404, the steps are Downloading(1,3,false),
        // Downloading(2,3,true), Downloading(3,3,false) and then Complete(3,2,1).
        urls.forEach { url ->
            currentPdf++
            try {
                val request = Request.Builder()
                    .url(url)
                    .get()
                    .build()

                val call = HttpClient().client.newCall(request)

                val response = call.await()
                if (response.isSuccessful) {
                    response.body!!.byteStream().use { inputStream ->
                        val filename = Utilities.md5(url)
                        val file = File(todayDirectory, filename)
                        FileOutputStream(file).use { outputStream ->
                            inputStream.copyTo(outputStream)
                        }
                        // Guarda el archivo en la BD
                        withContext(Dispatchers.IO) {
                            // The stored path is relative, made of the day folder name plus the
                            // hash, so readers must resolve it against the base directory.
                            eiLocalFilesDao.insert(
                                LocalEIFileEntity(
                                    url = url,
                                    relativeLocalUri = File(todayDirectory.name, filename).toString()
                                )
                            )
                        }
                    }
                    Log.d(TAG, "$url descargado correctamente")
                    success++
                    emit(DownloadPdfsSteps.Downloading(currentPdf, urls.size, false))
                } else {
                    Log.e(TAG, "Error HTTP al descargar $url ${response.code} ${response.message}")
                    // The body is never read on this path, so the response is closed here. On
                    // success, the use block closes the body stream instead.
                    response.close()
                    errors++
                    emit(DownloadPdfsSteps.Downloading(currentPdf, urls.size, true))
                }
            } catch (e: IOException) {
                Log.e(TAG, "IOException al descargar $url $e")
                e.printStackTrace()
                errors++
                emit(DownloadPdfsSteps.Downloading(currentPdf, urls.size, true))
            } catch (e: Exception) {
                Log.e(TAG, "Error HTTP al descargar $url $e")
                e.printStackTrace()
                errors++
                emit(DownloadPdfsSteps.Downloading(currentPdf, urls.size, true))
            }
        }
        // After the loop finishes, currentPdf equals urls.size.
        emit(DownloadPdfsSteps.Complete(currentPdf, success, errors))
    }

    suspend fun deleteOld() {
        withContext(Dispatchers.IO) {
            Log.d(TAG, "Borrando archivos de días anteriores de EI...")
            // listFiles returns null when the base directory is missing or unreadable, and the ?.
            // calls then skip both logging and deletion.
            val directories = directory.listFiles { file -> file.isDirectory }
            Log.d(TAG, "Directorios encontrados \n${directories?.joinToString("\n")}")
            val todayString = LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
            directories?.forEach { children ->
                if (children.name != todayString) {
                    if (children.deleteRecursively()) {
                        Log.d(TAG, "Directorio $children eliminado")
                        // Rows are removed only after their folder is deleted. They are matched by
                        // the folder name wrapped in % signs.
                        eiLocalFilesDao.deleteByLocalUrl("%${children.name}%")
                    } else {
                        Log.e(TAG, "Directorio $children no pudo ser eliminado")
                    }
                } else {
                    Log.d(TAG, "No se elimina $children, es de hoy")
                }
            }
        }
    }
}
