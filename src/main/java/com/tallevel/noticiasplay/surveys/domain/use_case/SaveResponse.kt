/*
 * Forwards one chosen answer for one question to the repository, returning the repository's flow
 * of the save result.
 */
package com.tallevel.noticiasplay.surveys.domain.use_case

import com.tallevel.noticiasplay.surveys.domain.repository.SondeoRepository
import com.tallevel.noticiasplay.utilities.Resource
import kotlinx.coroutines.flow.Flow

class SaveResponse(
    private val repository: SondeoRepository
) {
    /**
     * Both ids pass straight through in the same order, with no checks here.
     */
    operator fun invoke(
        pregId: Int,
        respId: Int
    ): Flow<Resource<Boolean>> = repository.saveResponse(
        pregId,
        respId
    )
}
