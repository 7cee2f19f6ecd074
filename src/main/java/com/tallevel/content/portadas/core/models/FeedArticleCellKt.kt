/*
 * Copies a FeedArticle's position and spans into a FeedArticleCell, dropping ui.
 */
@file:JvmName("FeedArticleCellKt")

package com.tallevel.content.portadas.core.models

fun FeedArticle.toFeedArticleCell(): FeedArticleCell {
    return FeedArticleCell(position, xSpan, ySpan)
}
