package com.tallevel.content.data.portadas

import android.util.Log
import com.tallevel.grdroid.utilerias.hash
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PortadaDiskDataSource(private val directory: File) {
    companion object {
        const val TAG = "PortadaDiskDataSource"
        const val DIRECTORY = "portadas"
    }

    /**
     * Escribe un json en disco
     * @param body Json en texto plano
     * @param url URL asociada al json, de la que se obtiene el nombre del archivo
     */
    suspend fun saveFile(body: String, url: String) = withContext(Dispatchers.IO) {
        // Failures are returned inside the Result rather than thrown.
        runCatching<Unit> {
            // The name is a hash of the URL, so getFileForUrl and removeFile expect that hashed
            // name, not the URL.
            val fileName = url.encodeToByteArray().hash()
            if (!directory.exists()) {
                // mkdir makes only the last directory level; if it fails nothing is written, yet
                // the Result is still success.
                if (!directory.mkdir()) return@runCatching
            }
            val jsonFile = File(directory, fileName)
            if (!jsonFile.exists()) {
                jsonFile.createNewFile()
            }
            val fos = FileOutputStream(jsonFile)

            OutputStreamWriter(fos, Charsets.UTF_8).use {
                it.write(body)
            }
        }
    }

    /**
     * Carga un json
     * @param filename Nombre del archivo del json
     */
    suspend fun getFileForUrl(filename: String): String? = withContext(Dispatchers.IO) {
        Log.d(TAG, "getFileForUrl($filename)")

        val jsonFile = File(directory, filename)

        if (jsonFile.exists()) {
            jsonFile.readText()
        } else {
            Log.d(TAG, "getFileForUrl($filename) no existe archivo")

            null
        }
    }

    /**
     * Elimina un archivo de json
     * @param filename Nombre del archivo a borrar
     */
    suspend fun removeFile(filename: String) = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "Eliminando archivo $filename")

            val jsonFile = File(directory, filename)

            // Returns false when the file does not exist.
            jsonFile.delete()
        } catch (ex: SecurityException) {
            Log.e(TAG, "Error eliminando archivo $ex")

            false
        }
    }

    /**
     * Remueve jsons de un directorio con una antigüedad mayor a X dias
     * @param dayOlder Días máximos de antigüedad de los jsons
     */
    suspend fun removeFiles(dayOlder: Int) {
        withContext(Dispatchers.IO) {
            try {
                // Long arithmetic avoids Int overflow; 3 days gives a cutoff of now minus
                // 259,200,000 ms.
                val threeDaysAgo = System.currentTimeMillis() - dayOlder * 86_400_000L
                directory.listFiles()?.forEach {
                    val lastModified = it.lastModified()
                    // Directories are skipped; only files modified strictly before the cutoff are
                    // deleted.
                    if (!it.isFile || lastModified >= threeDaysAgo) return@forEach

                    val deleted = it.delete()

                    Log.d(TAG, "Eliminando ${it.path}: $deleted")
                }
            } catch (ex: Exception) {
                Log.e(TAG, "removeOlderFiles($dayOlder): $ex")
            }
        }
    }
}
