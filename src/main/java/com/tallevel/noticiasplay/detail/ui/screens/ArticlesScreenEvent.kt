/*
 * Defines the closed set of events the articles screen can emit, each carrying the values its
 * handler needs. Because the interface is sealed, a `when` over it can be exhaustive without an
 * else branch.
 */
package com.tallevel.noticiasplay.detail.ui.screens

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloOpinion
import com.tallevel.content.domain.articles.Galeria
import com.tallevel.content.domain.objects.VideoLight
import com.tallevel.noticiasplay.comentarios.Comentario

sealed interface ArticlesScreenEvent {
    /**
     * articles defaults to a one-item list holding article, so OpenArticle(a) gives articles equal
     * to listOf(a).
     */
    data class OpenArticle(val article: ArticuloBase, val articles: List<ArticuloBase> = listOf(article)) : ArticlesScreenEvent
    data class OpenVideo(val video: VideoLight) : ArticlesScreenEvent
    /**
     * Data objects carry no payload; every Back is equal to every other.
     */
    data object Back : ArticlesScreenEvent
    data object Close : ArticlesScreenEvent
    data class PageChanged(val articulo: ArticuloBase, val articulos: List<ArticuloBase>) : ArticlesScreenEvent
    /**
     * article is nullable, so a gallery event may carry no source article.
     */
    data class OpenGallery(val gallery: Galeria, val position: Int, val article: ArticuloBase?) : ArticlesScreenEvent
    data object Loaded : ArticlesScreenEvent
    data object OpenCommentsRules : ArticlesScreenEvent
    data class OpenUrl(val url: String) : ArticlesScreenEvent
    data class OpenFeedUrl(val url: String) : ArticlesScreenEvent
    data class OpinionPlecaClick(val article: ArticuloOpinion) : ArticlesScreenEvent
    data class ReportComment(val comment: Comentario) : ArticlesScreenEvent
    data class ShareComment(val comment: Comentario, val article: ArticuloBase) : ArticlesScreenEvent
    /**
     * The playlist is passed separately from the article.
     */
    data class ShowAudioPlayer(val article: ArticuloBase, val playlist: List<ArticuloBase>) : ArticlesScreenEvent
}
