/*
 * Maps an ArticuloBase into the favorites model, turning a null titulo or imagenUrl into an empty
 * string and always starting unselected.
 */
package com.tallevel.noticiasplay.favorites.presentation.models

import com.tallevel.content.domain.articles.ArticuloBase

fun ArticuloBase.toFavoriteArticle(): FavoriteArticle = FavoriteArticle(
    id = id,
    title = titulo ?: "",
    imageUrl = imagenUrl ?: "",
    selected = false
)
