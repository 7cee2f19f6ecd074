/*
 * Wraps the repository's survey-question query in a callable use case that adds no logic of its
 * own.
 */
package com.tallevel.noticiasplay.surveys.domain.use_case

import com.tallevel.noticiasplay.surveys.domain.entity.SondeoPregunta
import com.tallevel.noticiasplay.surveys.domain.repository.SondeoRepository
import com.tallevel.noticiasplay.utilities.Resource
import kotlinx.coroutines.flow.Flow

class GetSondeos(
    private val repository: SondeoRepository
) {
    /**
     * Each call returns the repository's flow unchanged.
     */
    operator fun invoke(): Flow<Resource<List<SondeoPregunta>>> = repository.getSondeos()
}
