package com.tallevel.noticiasplay.detail.ui

import com.tallevel.noticiasplay.detail.domain.ArticleId
import com.tallevel.noticiasplay.detail.domain.EmptyArticleId
import kotlinx.serialization.Serializable

internal sealed interface DetailNav {
    /**
     * Serializable route arguments; sectionId defaults to 0 and articleId to EmptyArticleId when
     * omitted.
     */
    @Serializable
    data class Articles(
        val navId: String,
        val position: Int,
        val sectionId: Int = 0,
        val articleId: ArticleId = EmptyArticleId
    ) : DetailNav

}
