/*
 * Backs the main screen's repository with three sources: a preferences DataStore, a database
 * manager and the network helpers. The text-mode and tutorial flags are read as Flows and written
 * by suspending edits, sharing one DataStore. Section, home and refresh-time lookups translate a
 * module id into category constants or configuration keys before querying the database manager.
 * Icons can be downloaded into an "icons" folder under filesDir, each stored under the md5 of its
 * URL.
 */
package com.tallevel.noticiasplay.main.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.HttpClient
import com.tallevel.grdroid.net.await
import com.tallevel.grdroid.utilerias.Connectivity
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.database.DataBaseManager
import com.tallevel.noticiasplay.main.domain.MainRepository
import com.tallevel.noticiasplay.objects.Tutorial
import com.tallevel.noticiasplay.utilities.Config
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import okhttp3.Request

class MainRepositoryImpl(
    private val context: Context,
    private val filesDir: File,
    private val dataBaseManager: DataBaseManager,
    private val dataStore: DataStore<Preferences>
) : MainRepository {

    /**
     * Runs on the IO dispatcher and returns the local path of the icon, or null. A non-successful
     * response leaves localPath null and writes nothing.
     */
    private suspend fun downloadSvg(url: String): String? = withContext(Dispatchers.IO) {
        var localPath: String? = null

        try {
            Log.d(TAG, "Descargando icono: $url")
            val request = Request.Builder().url(url).build()
            val call = HttpClient().client.newCall(request)
            val response = call.await()
            if (response.isSuccessful) {
                val iconsDir = File(filesDir, "icons")
                if (!iconsDir.exists()) {
                    iconsDir.mkdir()
                }

                // Naming the file by the URL's md5 means the same URL always maps to the same
                // file, so a later failure can find this copy again.
                val file = File(iconsDir, Utilities.md5(url))
                // Any previous copy is removed first, so a new download replaces it.
                if (file.exists()) {
                    file.delete()
                }

                file.createNewFile()

                val body = response.body
                val `is`: InputStream? = body?.byteStream()

                val fos = FileOutputStream(file)
                `is`?.copyTo(fos)

                `is`?.close()
                fos.close()

                // localPath is set only after both streams are closed, so an exception thrown
                // earlier leaves it null.
                localPath = file.path
            }
        } catch (ioException: IOException) {
            // An IOException from the request or from writing falls back to a previously stored
            // copy for this URL. It returns that file's path if the file exists, otherwise null.
            Log.d(TAG, ioException.message)
            Log.d(TAG, "Intentando usar archivo almacenado")

            val iconsDir = File(filesDir, "icons")
            if (!iconsDir.exists()) {
                iconsDir.mkdir()
            }

            val file = File(iconsDir, Utilities.md5(url))
            if (!file.exists()) {
                localPath = null
            } else {
                localPath = file.path
            }
        } catch (e: Exception) {
            // Any other exception is only logged and the method returns null.
            Log.d(TAG, "Fallo al descargar icono a disco. $e")
        }
        localPath
    }

    companion object {
        const val TAG = "MainRepositoryImpl"
        private const val CATEGORY_TR = 1
        private const val CATEGORY_PLAY = 2
        private const val CATEGORY_PT = 4
        private const val MODULE_TR = 1
        private const val MODULE_PLAY = 3
        private const val MODULE_PT = 4
        private const val ON = "1"
        private const val TEXT_ALERTAS = "alertas"
        val IS_TEXT_MODE = booleanPreferencesKey(Config.MODO_TEXTO)
        val SHOW_TUTORIAL = booleanPreferencesKey("show_tutorial")
    }

    /**
     * Emits the text-mode flag, defaulting to false when the key was never saved. Read
     * IOExceptions are replaced by empty preferences, so the default is emitted instead of
     * failing. Other exceptions still propagate to the collector.
     */
    override suspend fun getTextModePreference() =
        dataStore.data
            .catch { exception ->
                if (exception is IOException) {
                    Log.e(TAG, "Error reading preferences: ${exception.message}")
                    emit(emptyPreferences())
                } else {
                    throw exception
                }
            }
            .map { preferences ->
                preferences[IS_TEXT_MODE] ?: false
            }

    override suspend fun saveTextModePreference(enabled: Boolean) {
        withContext(Dispatchers.IO) {
            dataStore.edit { preferences ->
                preferences[IS_TEXT_MODE] = enabled
            }
        }
    }

    override fun getConnectivity() = Connectivity.isOnline(context)

    override suspend fun getTutorial(): List<Tutorial> =
        dataBaseManager.tutorial.orEmpty().filterNotNull()

    override fun getAvisosIconUrl(): String =
        dataBaseManager.getConfig(Config.URL_AVISOS_ICON)

    /**
     * Same error handling as the text-mode Flow, but the default is true, so the tutorial shows
     * until false is saved.
     */
    override suspend fun getTutorialPreference() =
        dataStore.data
            .catch { exception ->
                if (exception is IOException) {
                    Log.e(TAG, "Error reading preferences: ${exception.message}")
                    emit(emptyPreferences()) // Emite un estado vacío
                } else {
                    throw exception
                }
            }
            .map { preferences ->
                // Lee la preferencia y devuelve true por defecto si no existe
                preferences[SHOW_TUTORIAL] ?: true
            }

    override suspend fun saveTutorialPreference(shouldShow: Boolean) {
        dataStore.edit { preferences ->
            preferences[SHOW_TUTORIAL] = shouldShow
        }
    }

    override fun getSections(moduleId: Int): List<SeccionLite> {

        // Example: moduleId 3 gives category 2 with isPlaytex true. moduleId 4 gives category 4
        // with isPlaytex false. Any other id gives category 1 with isPlaytex true.
        val isPlaytex = moduleId != MODULE_PT
        val category = when (moduleId) {
            MODULE_PLAY -> CATEGORY_PLAY
            MODULE_PT -> CATEGORY_PT
            else -> CATEGORY_TR
        }

        return dataBaseManager.getSeccionesLite(category, isPlaytex, false)
    }

    override fun getHome(currentModule: Int): SeccionLite {
        val configKey = when (currentModule) {
            MODULE_TR -> Config.ID_PORTADA_TR
            MODULE_PLAY -> Config.ID_PORTADA_PLAY
            // If category 4 has no sections, the id becomes 0. getSeccionLite(0) then decides the
            // result, falling back to an empty SeccionLite when it returns null.
            MODULE_PT -> {
                // La portada de este módulo es su primera sección
                val homeId = dataBaseManager.getSeccionesLite(CATEGORY_PT, false, false).firstOrNull()?.id ?: 0
                return dataBaseManager.getSeccionLite(homeId) ?: SeccionLite()
            }
            else -> Config.ID_PORTADA_TR
        }

        // A configured value that is missing or not numeric becomes 0, which leads to an empty
        // SeccionLite if no section has that id. Unknown module ids use the first module's home
        // key.
        val homeId = dataBaseManager.getConfig(configKey).toIntOrNull() ?: 0
        return dataBaseManager.getSeccionLite(homeId) ?: SeccionLite()
    }

    /**
     * Falls back to 300000 when the TIME_RELOAD value cannot be parsed as a Long.
     */
    override fun getRefreshTime(): Long =
        dataBaseManager.getConfig(Config.TIME_RELOAD).toLongOrNull() ?: 300000

}
