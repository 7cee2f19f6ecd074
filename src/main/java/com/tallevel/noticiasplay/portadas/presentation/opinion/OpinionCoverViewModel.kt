/*
 * Loads an opinion cover from PortadasRepository and folds each emitted Resource into one
 * OpinionCoverState, which is exposed as a StateFlow. Callers set feedUrl and numberOfColumns
 * before calling fetchCover, since both are read when the request starts. onAction turns Refresh
 * into a refreshing fetch.
 */
package com.tallevel.noticiasplay.portadas.presentation.opinion

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.portada.repository.PortadasRepository
import com.tallevel.grdroid.utilerias.Resource

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class OpinionCoverViewModel @Inject constructor(
    private val coversRepository: PortadasRepository
) : ViewModel() {

    private val _state = MutableStateFlow(OpinionCoverState())
    val state: StateFlow<OpinionCoverState> = _state.asStateFlow()

    /**
     * Mirrors state.articles after each Success, while an Error leaves it as it was.
     */
    var baseArticles: List<ArticuloBase> = emptyList()
    /**
     * Read on each fetch, and empty until the caller sets it.
     */
    var feedUrl = ""
    /**
     * The column count the cover is filtered for; the fragment sets it with feedUrl.
     */
    var numberOfColumns = 1

    fun fetchCover(isRefreshing: Boolean = false) {
        // Set before launching so the indicator shows before the repository emits anything; an
        // earlier isError stays until a Loading or Success clears it.
        _state.update {
            it.copy(
                isLoading = !isRefreshing,
                isRefreshing = isRefreshing
            )
        }
        // Only refresh, numberOfColumns and feedUrl vary between calls; the other arguments are
        // fixed.
        viewModelScope.launch {
            coversRepository.getPortada(
                portadaId = 0,
                bypassDownload = false,
                refresh = isRefreshing,
                numberOfColumns = numberOfColumns,
                feedUrl = feedUrl,
                nombre = "",
                saveToDb = false
            ).onEach { resource ->
                when (resource) {
                    is Resource.Error -> {
                        // Articles and header from an earlier Success stay in the state.
                        _state.update {
                            it.copy(
                                isLoading = false,
                                isError = true,
                                isRefreshing = false
                            )
                        }
                    }

                    is Resource.Loading -> {
                        // isRefreshing is left untouched, so during a refresh both flags can be
                        // true at once.
                        _state.update {
                            it.copy(
                                isLoading = true,
                                isError = false
                            )
                        }
                    }

                    is Resource.Success -> {
                        val cover = resource.data
                        // A null cover, article list or header becomes an empty value, so
                        // adapterConfig is the only field that can be null in the state.
                        baseArticles = cover?.articles ?: emptyList()
                        _state.update {
                            it.copy(
                                isLoading = false,
                                isError = false,
                                isRefreshing = false,
                                author = cover?.header?.name ?: "",
                                imageUrl = cover?.header?.logoUrl ?: "",
                                articles = cover?.articles ?: emptyList(),
                                adapterConfig = cover?.adapterConfig
                            )
                        }
                    }
                }
            }.launchIn(this)
        }
    }

    /**
     * Only Refresh triggers work; every other action reaches the else branch and changes nothing.
     */
    fun onAction(action: OpinionCoverAction) {
        when (action) {
            OpinionCoverAction.Refresh -> {
                fetchCover(isRefreshing = true)
            }

            else -> Unit
        }
    }
}
