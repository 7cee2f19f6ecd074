/*
 * Keeps the table-of-contents screen state in one StateFlow that observers collect, while each
 * public setter replaces a single field through copy and leaves the rest untouched. Page
 * navigation, page count and article list are set independently of one another. listConverter
 * turns raw ImpresaArticulo data into ImpresaTocArticle items ready to hand to updateArticles.
 */
package com.tallevel.noticiasplay.impresatoc.ui

import androidx.lifecycle.ViewModel
import com.tallevel.noticiasplay.impresatoc.model.ImpresaTocArticle
import com.tallevel.noticiasplay.objects.ImpresaArticulo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class ImpresaTOCViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(ImpresaTOCUiState())
    /**
     * Exposed as a read-only StateFlow so only this class's methods change the state.
     */
    val uiState: StateFlow<ImpresaTOCUiState> = _uiState

    /**
     * Moves by exactly one page: from page 3, navType 1 gives 4, while navType 0 or 2 gives 2.
     */
    fun navigatePages(navType: Int) {
        // navType 1 moves forward, anything else moves back
        val sense = if (navType == 1) 1 else -1
        _uiState.update {
            it.copy(
                selectedPage = it.selectedPage + sense
            )
        }
    }

    fun updateSelectedPage(newPage: Int) {
        _uiState.update {
            it.copy(
                selectedPage = newPage
            )
        }
    }

    fun updateTotalPages(pages: Int) {
        _uiState.update {
            it.copy(
                totalPages = pages
            )
        }
    }

    fun updateArticles(articles: List<ImpresaTocArticle>) {
        _uiState.update {
            it.copy(
                articles = articles
            )
        }
    }

    /**
     * Keeps the input order; an empty input returns a new empty list.
     */
    fun listConverter(articles: List<ImpresaArticulo>): List<ImpresaTocArticle> {
        val list = mutableListOf<ImpresaTocArticle>()
        if (articles.isNotEmpty()) {
            for (article in articles) {
                val articleConverted = articleConverter(article)
                list.add(articleConverted)
            }
        }
        return list
    }

    /**
     * A null titulo or balazo becomes an empty string, so every TOC item carries non-null text.
     */
    private fun articleConverter(article: ImpresaArticulo): ImpresaTocArticle {
        return ImpresaTocArticle(
            article.titulo ?: "",
            article.balazo ?: ""
        )
    }

}
