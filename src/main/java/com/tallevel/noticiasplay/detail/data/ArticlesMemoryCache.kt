/*
 * Holds one shared map of articles keyed by article id, filled in bulk from a list by the
 * extension below.
 */
package com.tallevel.noticiasplay.detail.data

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.noticiasplay.detail.domain.ArticleId
import com.tallevel.noticiasplay.detail.domain.getArticleId

object ArticlesMemoryCache {
    val immediateOpenArticles: MutableMap<ArticleId, ArticuloBase> = LinkedHashMap()
}

/**
 * Later articles with the same id replace earlier ones; without clear, entries already in the map
 * are kept.
 */
fun MutableMap<ArticleId, ArticuloBase>.populateFromList(list: List<ArticuloBase>, clear: Boolean = false) {
    if (clear) clear()
    list.forEach { article ->
        put(article.getArticleId(), article)
    }
}
