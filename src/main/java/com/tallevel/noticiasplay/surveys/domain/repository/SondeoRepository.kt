/*
 * Contract for loading survey questions and saving a chosen answer, both reported as flows of
 * Resource states.
 */
package com.tallevel.noticiasplay.surveys.domain.repository

import com.tallevel.noticiasplay.surveys.domain.entity.SondeoPregunta
import com.tallevel.noticiasplay.utilities.Resource
import kotlinx.coroutines.flow.Flow

interface SondeoRepository {
    fun getSondeos(): Flow<Resource<List<SondeoPregunta>>>

    fun saveResponse(pregId: Int, respId: Int): Flow<Resource<Boolean>>
}
