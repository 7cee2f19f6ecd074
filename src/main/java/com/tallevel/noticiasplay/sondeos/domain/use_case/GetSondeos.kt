/*
 * Invokable use case that hands back the repository's question flow unchanged, so callers write
 * getSondeos() instead of reaching the repository.
 */
package com.tallevel.noticiasplay.sondeos.domain.use_case

import com.tallevel.noticiasplay.sondeos.domain.entity.SondeoPregunta
import com.tallevel.noticiasplay.sondeos.domain.repository.SondeoRepository
import com.tallevel.noticiasplay.utilities.Resource
import kotlinx.coroutines.flow.Flow

class GetSondeos(private val repository: SondeoRepository) {

    /**
     * No mapping or error handling here; every Resource state passes straight through.
     */
    operator fun invoke(): Flow<Resource<List<SondeoPregunta>>> {
        return repository.getSondeos()
    }
}
