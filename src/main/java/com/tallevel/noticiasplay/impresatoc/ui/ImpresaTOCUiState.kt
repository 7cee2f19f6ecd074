/*
 * Immutable snapshot of the table-of-contents screen: current page, page count and articles.
 */
package com.tallevel.noticiasplay.impresatoc.ui

import com.tallevel.noticiasplay.impresatoc.model.ImpresaTocArticle

data class ImpresaTOCUiState(
    val selectedPage: Int = 1,
    val totalPages: Int = 1,
    val articles: List<ImpresaTocArticle> = emptyList()
)
