/*
 * Invokable use case forwarding a question id and answer id to the repository and returning its
 * Boolean Resource flow.
 */
package com.tallevel.noticiasplay.sondeos.domain.use_case

import com.tallevel.noticiasplay.sondeos.domain.repository.SondeoRepository
import com.tallevel.noticiasplay.utilities.Resource
import kotlinx.coroutines.flow.Flow

class SaveResponse(private val repository: SondeoRepository) {

    operator fun invoke(pregId : Int, respId : Int): Flow<Resource<Boolean>> {
        return repository.saveResponse(pregId, respId)
    }
}
