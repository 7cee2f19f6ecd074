package com.tallevel.noticiasplay.search.domain

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.noticiasplay.search.data.Busqueda
import com.tallevel.noticiasplay.search.data.SearchRequestDto
import com.tallevel.noticiasplay.utilities.Resource
import kotlinx.coroutines.flow.Flow

/**
 * Search suggestions and search results; SearchRepositoryImpl is the one implementation.
 */
interface SearchRepository {
    /**
     * Suggestions for a search type: the Cxense widget or URL the configuration names for it.
     */
    fun getSugerenciasBusqueda(tipo: Int): Flow<Resource<List<ArticuloBase>>>

    /**
     * Posts the request to the search service and parses the results as search type [tipo].
     */
    fun getSearchResults(dto: SearchRequestDto, tipo: Int): Flow<Resource<Busqueda>>
}
