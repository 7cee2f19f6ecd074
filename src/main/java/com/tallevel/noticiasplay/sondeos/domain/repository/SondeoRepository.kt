/*
 * Contract for loading all questions and sending one chosen answer, each result wrapped in
 * Resource and emitted through a Flow.
 */
package com.tallevel.noticiasplay.sondeos.domain.repository

import com.tallevel.noticiasplay.sondeos.domain.entity.SondeoPregunta
import com.tallevel.noticiasplay.utilities.Resource
import kotlinx.coroutines.flow.Flow

interface SondeoRepository {
    fun getSondeos(): Flow<Resource<List<SondeoPregunta>>>
    fun saveResponse(pregId: Int, respId: Int): Flow<Resource<Boolean>>
}
