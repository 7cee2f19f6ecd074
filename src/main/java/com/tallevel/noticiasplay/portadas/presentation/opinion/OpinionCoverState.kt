/*
 * Holds everything the opinion cover screen renders. The defaults describe an empty, idle screen,
 * and the view model replaces the state with copies on each repository emission.
 */
package com.tallevel.noticiasplay.portadas.presentation.opinion

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.models.AdapterConfig

data class OpinionCoverState(
    val isLoading: Boolean = false,
    val isError: Boolean = false,
    val isRefreshing: Boolean = false,
    val author: String = "",
    val imageUrl: String = "",
    val articles: List<ArticuloBase> = emptyList(),
    val adapterConfig: AdapterConfig? = null
)
