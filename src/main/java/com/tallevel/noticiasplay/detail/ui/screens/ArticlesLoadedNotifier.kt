/*
 * Sends a Loaded event only when the article list holds at least one item; an empty list sends
 * nothing.
 */
package com.tallevel.noticiasplay.detail.ui.screens

import androidx.compose.runtime.State
import com.tallevel.noticiasplay.detail.ui.ArticleState

internal suspend fun notifyArticlesLoaded(
    onEvents: (ArticlesScreenEvent) -> Unit,
    articles: State<List<ArticleState>>
) {
    if (articles.value.isNotEmpty()) {
        onEvents(ArticlesScreenEvent.Loaded)
    }
}
