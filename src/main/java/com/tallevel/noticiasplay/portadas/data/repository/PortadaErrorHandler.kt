/*
 * Turns a failure in the portada flow into a log line and an Error resource for the collector,
 * using the throwable's string form as the message.
 */
package com.tallevel.noticiasplay.portadas.data.repository

import com.tallevel.content.domain.portada.PortadaData
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Resource

import kotlinx.coroutines.flow.FlowCollector

internal class PortadaErrorHandler {
    suspend fun handle(collector: FlowCollector<Resource<PortadaData>>, e: Throwable) {
        Log.d("PortadasRepositoryJsonImpl", "Error $e")
        collector.emit(Resource.Error("$e"))
    }
}
