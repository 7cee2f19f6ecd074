/*
 * Turns a list of article ids into a Loading emission followed by one Success list. Each article
 * comes from the repository's in-memory open-articles cache or, when absent, is a partial article
 * carrying only a URL.
 */
package com.tallevel.noticiasplay.detail.data

import android.util.Log

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloParcial
import com.tallevel.noticiasplay.detail.domain.ArticleId
import com.tallevel.noticiasplay.utilities.Resource

import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun FlowCollector<Resource<List<ArticuloBase>>>.emitArticles(
    articleIds: List<ArticleId>,
    repository: DetailRepositoryImpl,
) {
    emit(Resource.Loading())
    // There is one entry per id, in input order; an empty id list still emits Success with an
    // empty list.
    val resources = articleIds.map { articleId ->
        val article = repository.articlesMemoryCache.immediateOpenArticles[articleId]
        Log.d("DetailRepositoryImpl", "getArticles(): [articleId: $articleId] article from cache $article")
        if (article != null) {
            article
        } else {
            // Articles missing from the cache are loaded later from their partial URL
            val url = articleId.tipoWs + "/" + repository.env.getAppId()
            Log.d("DetailRepositoryImpl", "Url de articulo parcial para $articleId, no se encontró en base de datos local. $url")

            val articuloParcial = ArticuloParcial().apply {
                this.urlArticulo = url
            }

            articuloParcial
        }
    }
    emit(Resource.Success(resources))
}
