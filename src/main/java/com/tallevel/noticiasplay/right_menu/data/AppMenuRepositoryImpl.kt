/*
 * Fetches the side menu definition over HTTP, caches it in the database config store, downloads
 * each entry's icon into a local directory, and exposes the result as a flow of Resource states.
 * It also reads and writes two boolean preferences in a DataStore. loadMenu drives the work: it
 * emits Loading, then tries a network refresh whose failures are swallowed. It then decodes
 * whatever menu JSON is stored and maps each element to a local icon path through iconFile.
 * saveIcon and iconFile share iconsDirectory, and iconFile rejects names that resolve outside it.
 */
package com.tallevel.noticiasplay.right_menu.data

import android.net.Uri
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.HttpClient
import com.tallevel.grdroid.net.await
import com.tallevel.noticiasplay.database.DataBaseManager
import com.tallevel.noticiasplay.right_menu.domain.AppMenuRepository
import com.tallevel.noticiasplay.right_menu.domain.Menu
import com.tallevel.noticiasplay.right_menu.domain.MenuElemento
import com.tallevel.noticiasplay.right_menu.domain.MenuGrupo
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Resource
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.Request

class AppMenuRepositoryImpl(
    private val dataStore: DataStore<Preferences>,
    private val dataBaseManager: DataBaseManager,
    private val iconsDirectory: File
) : AppMenuRepository {

    companion object {
        const val MENU_JSON_CONFIG = "menu_json"
        const val TAG = "AppMenuRepositoryImpl"
        const val FILE_NAME = "menu.json"
    }

    /**
     * ignoreUnknownKeys lets server payloads carry fields MenuDto lacks without failing the
     * decode; the same instance both decodes and re-encodes the menu.
     */
    private val myJson = Json { ignoreUnknownKeys = true }

    /**
     * Resolves fileName against the canonical icons directory and accepts it only when its
     * canonical parent is that directory itself. So "a.png" passes, while "../x.png" or
     * "sub/a.png" yield null. The returned File is built on the non-canonical iconsDirectory.
     */
    private fun iconFile(fileName: String): File? {
        val base = iconsDirectory.canonicalFile
        val candidate = File(base, fileName).canonicalFile
        return if (candidate.parentFile == base) File(iconsDirectory, fileName) else null
    }

    /**
     * Downloads url into iconsDirectory on the IO dispatcher, naming the file after the URL's last
     * path segment, or after name when there is none. Returns the stored file name, or logs and
     * returns null on a missing or invalid name, a non-directory path, a failed mkdir, an HTTP
     * error or any exception. An existing file of that name is overwritten.
     */
    private suspend fun saveIcon(url: Uri, name: String? = null): String? {
        return withContext(Dispatchers.IO) {
            val fileName = url.lastPathSegment ?: name
            if (fileName == null) {
                Log.e(
                    TAG,
                    "saveIcon($url, $fileName): no es posible continuar, " +
                            "no hay nombre para el archivo"
                )
                return@withContext null
            }

            val outputFile = iconFile(fileName)
            if (outputFile == null) {
                Log.e(
                    TAG,
                    "saveIcon($url, $fileName): nombre de archivo no válido"
                )
                return@withContext null
            }

            if (iconsDirectory.exists() && !iconsDirectory.isDirectory) {
                Log.e(TAG, "No se puede guardar, $iconsDirectory no es un directorio")
                return@withContext null
            }

            // mkdir creates only the last level, so a missing parent directory also ends in this
            // error branch.
            if (!iconsDirectory.isDirectory && !iconsDirectory.mkdir()) {
                Log.e(
                    TAG,
                    "No se puede guardar $url, $iconsDirectory no existe " +
                            "y no fue posible crearlo."
                )
                return@withContext null
            }

            val request = Request
                .Builder()
                .url(url.toString())
                .get()
                .build()

            val call = HttpClient().client
                .newCall(request)

            try {
                call
                    .await()
                    .use { response ->
                        return@withContext if (!response.isSuccessful) {
                            Log.e(
                                TAG,
                                "saveIcon($url): error HTTP, código: ${response.code}"
                            )
                            null
                        } else {
                            // Both streams are closed by use even if the copy throws, and the
                            // exception then reaches the catch below.
                            response.body!!.byteStream().use { input ->
                                FileOutputStream(outputFile).use { output ->
                                    input.copyTo(output)
                                }
                            }
                            outputFile.name
                        }
                    }
            } catch (e: Exception) {
                Log.e(TAG, "saveIcon($url): ocurrió un error al descargar\n$e")
                null
            }
        }
    }

    /**
     * Collects from a flow emit Loading first and then exactly one Success or Error. A failed
     * refresh still yields Success when an earlier run stored a valid menu.
     */
    override fun loadMenu(): Flow<Resource<Menu>> = flow {
        emit(Resource.Loading())

        val url = dataBaseManager.getConfig(Config.MENU_URL)
        Log.d(TAG, "Reading from url ${url}")

        try {
            val request = Request.Builder()
                .url(url)
                .get()
                .build()

            val response = HttpClient().client.newCall(request).await()

            if (response.isSuccessful) {
                val body = response.body!!.string()
                val menuDto = myJson.decodeFromString<MenuDto>(body)
                // Re-encoding the decoded DTO keeps only the fields MenuDto models and drops
                // formatting, so the stored copy is compact.
                val toCompressedJson = myJson.encodeToString<MenuDto>(menuDto)

                withContext(Dispatchers.IO) {
                    dataBaseManager.saveConfig(MENU_JSON_CONFIG, toCompressedJson, true)
                }

                // Gathers icon URLs from groups, then shortcuts, then footer. A null optional list
                // adds nothing, and a URL that appears twice is downloaded twice.
                val urls = mutableListOf<String>()
                menuDto.grupos.forEach { menuGrupoDto ->
                    menuGrupoDto.elementos.forEach { elementoDto ->
                        urls.add(elementoDto.imageUrl)
                    }
                }
                menuDto.shortcuts?.forEach { elementoDto ->
                    urls.add(elementoDto.imageUrl)
                }
                menuDto.footerElements?.forEach { elementoDto ->
                    urls.add(elementoDto.imageUrl)
                }

                // Downloads run one after another, and their results are ignored; a failed icon
                // just returns null, so the rest still proceed.
                urls.forEach { saveIcon(Uri.parse(it)) }
            } else {
                // The response is closed here because the unsuccessful branch never reads its
                // body.
                response.close()
            }
        } catch (e: Exception) {
            // Errors from the request, decoding or saving are only logged, and building continues
            // from the stored config.
            Log.e(TAG, "Error reading from url ${e.message}")
        }

        // Derives the local icon path from the URL the same way saveIcon names files. The path is
        // passed even when the download failed, so the file may be absent. It is null when the URL
        // has no last segment or the name resolves outside the directory.
        val toMenuElemento = { dto: Elemento ->
            val uri = Uri.parse(dto.imageUrl)
            val filename = uri.lastPathSegment
            val path = filename?.let { iconFile(it) }

            MenuElemento.fromDto(dto, path?.toString())
        }

        // The menu is always built from the stored configuration, downloaded or not
        val result: Resource<Menu> = try {
            // When nothing valid is stored, decoding throws and the flow ends with Error instead
            // of Success.
            val config = dataBaseManager.getConfig(MENU_JSON_CONFIG)
            val rightMenuJson = myJson.decodeFromString<MenuDto>(config)

            val grupos = rightMenuJson.grupos.map {
                MenuGrupo(
                    elementos = it.elementos.map { dto -> toMenuElemento(dto) },
                    nombre = it.nombre
                )
            }

            val shortcuts = rightMenuJson.shortcuts?.map { toMenuElemento(it) }
            val footerElements = rightMenuJson.footerElements?.map { toMenuElemento(it) }

            Resource.Success(Menu(grupos, shortcuts, footerElements))
        } catch (e: Exception) {
            Resource.Error("No se pudo obtener el menu $e")
        }
        emit(result)
    }

    /**
     * Yields true while the key has never been written, so the dialog counts as pending until the
     * setter stores false.
     */
    override fun shouldShowNewFeatureDialog(): Flow<Boolean> = dataStore.data.map { preferences ->
        preferences[booleanPreferencesKey("new_menu_feature_introduction_dialog_shown")] ?: true
    }

    override suspend fun setShouldShowNewFeatureDialog(show: Boolean) {
        dataStore.edit { preferences ->
            preferences[booleanPreferencesKey("new_menu_feature_introduction_dialog_shown")] = show
        }
    }

    /**
     * Text mode reads as false until setTextMode stores a value under the same key.
     */
    override fun textMode(): Flow<Boolean> {
        return dataStore.data.map { preferences ->
            preferences[booleanPreferencesKey(Config.MODO_TEXTO)] ?: false
        }
    }

    override suspend fun setTextMode(textMode: Boolean) {
        dataStore.edit { preferences ->
            preferences[booleanPreferencesKey(Config.MODO_TEXTO)] = textMode
        }
    }
}
