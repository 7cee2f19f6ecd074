@file:JvmName("WidgetStateKt")

package com.tallevel.noticiasplay.widget.domain

import com.tallevel.content.domain.articles.ArticuloBase

/**
 * A null category type becomes an empty string; other fields are copied unchanged.
 */
fun ArticuloBase.toWidgetArticle(): WidgetArticle {
    return WidgetArticle(
        articleId = id,
        articleTitle = titulo,
        articleTextCategory = tipowss ?: "",
        articleImgUrl = imagenUrl,
        articlePubDate = fechaPub,
        articleAuthor = autor
    )
}
