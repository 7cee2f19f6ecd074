/*
 * Declares a Retrofit GET call that fetches radio audio data from a full URL given by the caller.
 */
package com.tallevel.noticiasplay.radio.data.remote

import com.tallevel.noticiasplay.radio.data.remote.dto.RadioAudioDto
import retrofit2.http.GET
import retrofit2.http.Url

interface RadioApiService {
    @GET
    suspend fun getRadioAudio(@Url url: String?): RadioAudioDto?
}
