/*
 * Wraps VideosApi calls for the video player so callers get loading, success or typed-error
 * results. getDiscover and insertNewsletter return flows that first emit Loading and then one
 * Success or Error. An exception upstream is logged and becomes NetworkError. A missing or
 * malformed response becomes ServerError, and a missing newsletter URL becomes InputError.
 * getAdTagUrl suspends on the IO dispatcher and returns null on failure.
 */
package com.tallevel.grdroid.video_player.data

import android.util.Log
import com.tallevel.grdroid.media.Video
import com.tallevel.grdroid.objects.MediaConfigs
import com.tallevel.grdroid.utilerias.ResourceWithErrorType
import com.tallevel.grdroid.video_player.domain.VideosRepository
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

class VideosRepositoryImpl(private val videosApi: VideosApi, private val mediaConfigs: MediaConfigs?): VideosRepository {

    companion object {
        const val TAG = "VideosRepositoryImpl"
    }

    override fun getDiscover(video: Video): Flow<ResourceWithErrorType<List<Video>?, VideosRepository.Error>> {
        return flow<ResourceWithErrorType<List<Video>?, VideosRepository.Error>> {
            emit(ResourceWithErrorType.Loading())

            val urlDiscover = video.urlDiscover
            // A null urlDiscover is sent as an empty string instead of skipping the call; a null
            // result is reported as ServerError.
            val result = videosApi.getDiscover(urlDiscover ?: "")

            if (result != null) {
                emit(ResourceWithErrorType.Success(data = result))
            } else {
                emit(ResourceWithErrorType.Error(data = null, error = VideosRepository.Error.ServerError))
            }
        }.catch { e ->
            Log.e(TAG, "Error getDiscover ${e.message}")
            // Any exception thrown by the API call ends the flow with NetworkError, emitted after
            // the earlier Loading.
            emit(ResourceWithErrorType.Error(data = null, error = VideosRepository.Error.NetworkError))
        }
    }

    override fun insertNewsletter(
        video: Video,
        email: String,
        userId: String
    ): Flow<ResourceWithErrorType<VideosRepository.InsertedNewsletter?, VideosRepository.Error>>  = flow<ResourceWithErrorType<VideosRepository.InsertedNewsletter?, VideosRepository.Error>> {

        emit(ResourceWithErrorType.Loading())
        // takeIf maps a blank URL to null, so an empty or whitespace URL, or a null mediaConfigs,
        // takes the InputError path without calling the API.
        val url = mediaConfigs?.urlNewsletter.takeIf { !it.isNullOrBlank() }

        if (url == null) {
            Log.e(TAG, "No se proveyó url para insertar newsletter")
            emit(ResourceWithErrorType.Error(data = null, error = VideosRepository.Error.InputError))
            return@flow
        }

        // Null channel or program ids are sent as empty strings.
        val jsonObject = withContext(Dispatchers.IO) {
            videosApi.insertNewsletter(
                url,
                video.idCanal ?: "",
                video.idPrograma ?: "",
                userId,
                email
            )
        }

        // An empty JSON object is treated the same as no response.
        if (jsonObject == null || jsonObject.size() == 0) {
            emit(ResourceWithErrorType.Error(data = null, error = VideosRepository.Error.ServerError))
            return@flow
        }

        val result: String? = jsonObject.getAsString("string")

        // The Locale.ROOT lowercase copy is used only to detect "error" in any letter case,
        // independent of device language.
        val toLowerCaseResult = result?.lowercase(Locale.ROOT) ?: ""

        // A reply without the "|" separator is a ServerError.
        if (result == null || !result.contains("|")) {
            emit(ResourceWithErrorType.Error(data = null, error = VideosRepository.Error.ServerError))
            return@flow
        }

        // The response holds the message before the first "|"
        val message = if (toLowerCaseResult.contains("error")) {
            "No disponible por el momento."
        } else {
            // For example, "Suscrito a {programa}|1" with programa "Noticias" gives "Suscrito a
            // Noticias"; a null programa removes the placeholder.
            result.split("|")[0].replace("{programa}", video.programa ?: "")
        }

        emit(ResourceWithErrorType.Success(data =  VideosRepository.InsertedNewsletter(message)))
    }.catch { e ->
        Log.e(TAG, "Error insertNewsletter $e")
        emit(ResourceWithErrorType.Error(data = null, error = VideosRepository.Error.NetworkError))
    }

    override suspend fun getAdTagUrl(
        url: String,
        idApp: String,
        versionApp: String,
        grid: String,
        fpCuenta: String,
        modeloDispositivo: String,
        versionSO: String
    ): String? = withContext(Dispatchers.IO) {
        try {
            videosApi.getAdTagUrl(
                url,
                GetAdTagUrlDto(idApp, versionApp, grid, fpCuenta, modeloDispositivo, versionSO)
            )
        } catch (e: Exception) {
            // ensureActive rethrows when the coroutine was cancelled, so cancellation is not
            // turned into a null result.
            ensureActive()
            Log.d(
                TAG, "Error getAdTagUrl($url, $idApp, $versionApp, $grid, $fpCuenta, $modeloDispositivo, $versionSO). \n$e"
            )
            // Any other failure is logged and returned as null.
            null
        }
    }
}
