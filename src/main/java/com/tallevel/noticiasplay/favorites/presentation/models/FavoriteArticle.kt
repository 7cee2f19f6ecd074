/*
 * Holds the favorites-list display state for one article, including selection.
 */
package com.tallevel.noticiasplay.favorites.presentation.models

data class FavoriteArticle(
    val id: Int,
    val title: String,
    val imageUrl: String,
    val selected: Boolean
)
