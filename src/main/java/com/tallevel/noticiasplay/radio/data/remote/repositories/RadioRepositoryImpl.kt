/*
 * Loads the radio audio item from the API at the endpoint given at construction and maps it to the
 * domain model.
 */
package com.tallevel.noticiasplay.radio.data.remote.repositories

import com.tallevel.noticiasplay.radio.data.remote.RadioApiService
import com.tallevel.noticiasplay.radio.data.remote.mappers.toRadioAudio
import com.tallevel.noticiasplay.radio.domain.model.RadioAudio
import com.tallevel.noticiasplay.radio.domain.repositories.RadioRepository

class RadioRepositoryImpl(
    private val radioApiService: RadioApiService,
    private val endpoint: String
) : RadioRepository {
    override suspend fun getRadioAudio(): RadioAudio {
        // The !! throws a NullPointerException when the service returns null.
        return radioApiService.getRadioAudio(endpoint)!!.toRadioAudio()
    }
}
