package com.tallevel.noticiasplay.detail.presentation

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.noticiasplay.comentarios.Comentario

/**
 * Sealed, so a when expression over these events must handle all five cases.
 */
internal sealed class DetailEvents {

    /**
     * Emitted when an article is shown.
     * */
    data class ArticleShown(val article: ArticuloBase, val articles: List<ArticuloBase>) :
        DetailEvents()

    /**
     * Emitted to scroll to the given page.
     * */
    data class ScrollToPage(val page: Int) : DetailEvents()

    /**
     * Emitted when a comment is to be reported.
     * */
    data class ReportComment(val comment: Comentario) : DetailEvents()

    /**
     * Emitted to navigate back.
     * */
    data object Back : DetailEvents()

    /**
     * Emitted when the user needs to be redirected to a Browser.
     * */
    data class OpenWithBrowser(
        val url: String
    ) : DetailEvents()
}
