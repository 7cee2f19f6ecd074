/*
 * Emits one LoadReels action to the callback with the article's title, the reels URL and how many
 * reels to show.
 */
package com.tallevel.content.portadas.core.models

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloReels
import com.tallevel.content.portadas.core.FeedArticleAction

fun ArticuloBase.loadReels(reelsArticulo: ArticuloReels, onAction: (FeedArticleAction) -> Unit) {
    // A null title or URL becomes an empty string, and the receiver itself must be an
    // ArticuloReels, or the cast throws before onAction runs.
    onAction(
        FeedArticleAction.LoadReels(
            titulo.orEmpty(),
            reelsArticulo.urlReels.orEmpty(),
            (this as ArticuloReels).cantReelsMostrar
        )
    )
}
