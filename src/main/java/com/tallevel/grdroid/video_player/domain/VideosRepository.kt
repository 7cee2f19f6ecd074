/*
 * Contract for video data: the discover and newsletter calls return Flows of
 * ResourceWithErrorType, which carry a result or an Error category. getAdTagUrl is a plain suspend
 * call returning a nullable URL.
 */
package com.tallevel.grdroid.video_player.domain

import com.tallevel.grdroid.media.Video
import com.tallevel.grdroid.utilerias.ResourceWithErrorType
import kotlinx.coroutines.flow.Flow

interface VideosRepository {
    fun getDiscover(video: Video): Flow<ResourceWithErrorType<List<Video>?, Error>>

    fun insertNewsletter(video: Video, email: String, userId: String): Flow<ResourceWithErrorType<InsertedNewsletter?, Error>>

    suspend fun getAdTagUrl(
        url: String,
        idApp: String,
        versionApp: String,
        grid: String,
        fpCuenta: String,
        modeloDispositivo: String,
        versionSO: String,
    ): String?

    enum class Error {
        // These categories separate network, server and input failures for callers.
        NetworkError,
        ServerError,
        InputError,
    }

    data class InsertedNewsletter(val message: String?)
}
