@file:JvmName("WidgetStateKt")

package com.tallevel.noticiasplay.widget.domain

import com.tallevel.content.domain.articles.ArticuloBase

/**
 * A null tipowss (an article's share path) becomes an empty sharePath; other fields are copied unchanged.
 */
fun ArticuloBase.toWidgetArticle(): WidgetArticle {
    return WidgetArticle(
        id = id.toLong(),
        name = titulo,
        sharePath = tipowss ?: "",
        imageUrl = imagenUrl,
        date = fechaPub,
        author = autor
    )
}
