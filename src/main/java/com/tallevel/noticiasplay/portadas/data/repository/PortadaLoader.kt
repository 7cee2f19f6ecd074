/*
 * Loads one portada and reports progress to a flow collector as a Loading resource, then Success
 * or Error resources. A stored section with the given id takes priority: its feed url is
 * downloaded through the repository, and the articles are filtered and sorted for the user's ad
 * profile and the column count. Without a stored section, the feedUrl and nombre passed to the
 * constructor serve as a fallback, and the downloaded portada is emitted without filtering.
 */
package com.tallevel.noticiasplay.portadas.data.repository

import com.tallevel.content.domain.portada.PortadaData
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Resource
import com.tallevel.noticiasplay.utilities.Utils

import kotlinx.coroutines.flow.FlowCollector

internal class PortadaLoader(
    private val portadaId: Int,
    private val bypassDownload: Boolean,
    private val refresh: Boolean,
    private val numberOfColumns: Int,
    private val repository: PortadasRepositoryJsonImpl,
    private val feedUrl: String?,
    private val nombre: String?
) {
    suspend fun collect(collector: FlowCollector<Resource<PortadaData>>) {
        Log.d("PortadasRepositoryJsonImpl", "getPortada($portadaId, $bypassDownload, $refresh, $numberOfColumns)")
        // Loading goes out first so observers can show progress before the database and network
        // work begins.
        collector.emit(Resource.Loading())
        val seccion = repository.dataBaseManager.getSeccion(portadaId)
        
        if (seccion != null) {
            val showAdsByUserProfile = Utils.showAdsByUserProfile(repository.context, 2)
            // This local shadows the constructor's feedUrl; only the fallback branch below uses
            // the constructor value.
            val feedUrl = seccion.feedUrl
            
            when {
                !feedUrl.isNullOrBlank() -> {
                    // A null section name is passed as an empty string.
                    val data = repository.downloadPortada(portadaId, feedUrl, seccion.nombre ?: "")
                    if (data != null) {
                        // Only this branch filters and sorts the articles; the copy keeps every
                        // other portada field unchanged.
                        val articles = repository.filterAndSort(data.articles, showAdsByUserProfile, numberOfColumns)
                        val filteredPortada = data.copy(articles = articles)
                        collector.emit(Resource.Success(filteredPortada))
                    } else {
                        collector.emit(Resource.Error("No se pudo cargar portada"))
                    }
                }
                else -> collector.emit(Resource.Error("Feed url is null"))
            }
        } else {
            // With a null or blank fallback url, no download is tried and only the not-found error
            // below is emitted.
            if (!feedUrl.isNullOrBlank()) {
                Log.d("PortadasRepositoryJsonImpl", "No existe la sección, obteniendo de url $feedUrl")
                val data = repository.downloadPortada(portadaId, feedUrl, nombre ?: "")
                if (data != null) {
                    Log.d("PortadasRepositoryJsonImpl", "Portada $feedUrl descargada exitosamente")
                    collector.emit(Resource.Success(data))
                    // Returning here keeps the not-found error from following a successful result.
                    return
                }
                Log.e("PortadasRepositoryJsonImpl", "No se pudo descargar la portada $nombre $feedUrl")
                collector.emit(Resource.Error("Seccion con id $portadaId no existe y no pudo descargarse de $feedUrl"))
            }
            // A failed download also ends with the not-found error
            Log.d("PortadasRepositoryJsonImpl", "No existe la sección con id $portadaId")
            collector.emit(Resource.Error("Seccion with id $portadaId not found"))
        }
    }
}
