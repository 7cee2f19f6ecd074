/*
 * Fetches survey questions from the network, marks each with the answer stored locally, and sends
 * a chosen answer to the server before keeping it locally. getSondeos registers a content handler
 * over one SondeoDto before the fetch, then reads that same dto afterwards. saveResponse writes to
 * the DAO only after the server reports success.
 */
package com.tallevel.noticiasplay.surveys.data.repository

import com.tallevel.noticiasplay.surveys.data.local.SondeoRespuestaDao
import com.tallevel.noticiasplay.surveys.data.local.entity.SondeoRespuestaEntity
import com.tallevel.noticiasplay.surveys.data.remote.SondeoDto
import com.tallevel.noticiasplay.surveys.data.remote.SondeosApi
import com.tallevel.noticiasplay.surveys.data.remote.SondeosContentHandler
import com.tallevel.noticiasplay.surveys.domain.entity.SondeoPregunta
import com.tallevel.noticiasplay.surveys.domain.repository.SondeoRepository
import com.tallevel.noticiasplay.utilities.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SondeoRepositoryImpl(
    val net: SondeosApi,
    val respDao: SondeoRespuestaDao
) : SondeoRepository {

    override fun getSondeos(): Flow<Resource<List<SondeoPregunta>>> = flow {
        emit(Resource.Loading())

        val dto = SondeoDto()
        net.addParser(SondeosContentHandler(dto))
        net.getSondeos()
        val list = dto.toSondeoPregunta()
        for (item in list)
            // A value of 0 means no stored answer for this question.
            item.respuesta = getResponse(item.id)
        emit(Resource.Success(list.toList()))
    }

    override fun saveResponse(pregId: Int, respId: Int): Flow<Resource<Boolean>> = flow {
        val success = net.sendRespuesta(pregId, respId)
        if (success)
            respDao.insertRespuesta(SondeoRespuestaEntity(pregId, respId))
        // Success is emitted even when the server refused, carrying false.
        emit(Resource.Success(success))
    }

    fun getResponse(pregId: Int): Int {
        val storedValues = respDao.getByPreguntaId(pregId)
        // Stored [5, 7] gives 5; an empty list or a null first entry gives 0.
        return if (storedValues.isNotEmpty()) storedValues[0] ?: 0 else 0
    }

    companion object {
        val TAG = "SondeoRepositoryImpl"
    }
}
