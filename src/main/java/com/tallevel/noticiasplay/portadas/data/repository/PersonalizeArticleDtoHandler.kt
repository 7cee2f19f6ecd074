/*
 * Handles the personalize widget response for one article and completes a suspended coroutine with
 * the article built from it. With no first item it cancels the continuation. Otherwise it passes
 * the first item, the whole dto and the article to the repository's fetchInfoFromWsNoticias, and
 * resumes with whatever that callback delivers.
 */
package com.tallevel.noticiasplay.portadas.data.repository

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloPersonalize
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.widgets_personalize.WidgetPersonalizableDto

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CancellableContinuation

internal class PersonalizeArticleDtoHandler(
    private val article: ArticuloPersonalize,
    private val cont: CancellableContinuation<ArticuloBase>,
    private val repository: PortadasRepositoryJsonImpl
) : (WidgetPersonalizableDto?) -> Unit {
    override fun invoke(dto: WidgetPersonalizableDto?) {
        val firstItem = dto?.items?.firstOrNull()
        if (firstItem == null) {
            Log.e("PortadasRepositoryJsonImpl", "[PersonalizeApi] fetchCxData() Respuesta es null. widgetId: ${article.widgetId}")
            // Cancelling rather than resuming with a value makes the waiting coroutine end with
            // cancellation instead of receiving an article.
            cont.cancel(CancellationException("No items in widget"))
            return
        }
        Log.d(
            "PortadasRepositoryJsonImpl",
            "[PersonalizeApi] fetchCxData() Respuesta es OK! " +
                "id:${firstItem.articleid}|title:${firstItem.title}" +
                "|widgetId: ${article.widgetId}"
        )
        repository.fetchInfoFromWsNoticias(firstItem, dto, article) { result ->
            if (cont.isActive) {
                cont.resumeWith(Result.success(result))
            }
        }
    }
}
