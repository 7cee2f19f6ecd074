/*
 * Models what a detail screen can display as a closed set of variants. Each variant carries a
 * mutable commentsEnabled flag: the two article variants start with it true and the others false,
 * and copy(commentsEnabled) returns an instance with a chosen value.
 */
package com.tallevel.noticiasplay.detail.presentation

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloParcial
import com.tallevel.content.domain.articles.ArticuloRel
import com.tallevel.content.domain.objects.MediaElement

/**
 * commentsEnabled is outside every subclass's primary constructor, so generated equals, hashCode,
 * toString and copy ignore it, and instances that differ only in this flag compare equal.
 */
sealed class DetailUiData(var commentsEnabled: Boolean = false) {

    data class ArticleUiData(
        val title: String? = null,
        val author: String? = null,
        val mediaElements: List<MediaElement>? = null,
        val dateTime: String? = null,
        val city: String? = null,
        val fechaPub: String? = null,
        val detailParts: List<Any> = emptyList(),
        val related: List<ArticuloRel> = emptyList(),
        val commentCount: Int
    ) : DetailUiData(true)

    data class OpinionArticleUiData(
        val title: String? = null,
        val author: String? = null,
        val mediaElements: List<MediaElement>? = null,
        val imgUrl: String? = null,
        val dateTime: String? = null,
        val city: String? = null,
        val fechaPub: String? = null,
        val detailParts: List<Any> = emptyList(),
        val related: List<ArticuloRel> = emptyList(),
        val origin: String? = null,
    ) : DetailUiData(true)

    data object Unknown : DetailUiData()

    data class AttachmentArticleUi(
        val articuloBase: ArticuloBase
    ) : DetailUiData()

    data class RemoteArticle(
        val articuloParcial: ArticuloParcial
    ) : DetailUiData()

    /**
     * Each data-class branch calls the generated no-argument copy, which rebuilds the object with
     * the same property values and the subclass's default flag, then overwrites the flag on the
     * new instance so the receiver is unchanged.
     */
    fun copy(commentsEnabled: Boolean) = when (this) {
        is ArticleUiData -> this.copy().also {
            it.commentsEnabled = commentsEnabled
        }

        is AttachmentArticleUi -> this.copy().also {
            it.commentsEnabled = commentsEnabled
        }

        is OpinionArticleUiData -> this.copy().also {
            it.commentsEnabled = commentsEnabled
        }

        is RemoteArticle -> this.copy().also {
            it.commentsEnabled = commentsEnabled
        }

        /**
         * Unknown is one shared object, so it is returned as is and the requested flag is not
         * applied.
         */
        Unknown -> this
    }
}
