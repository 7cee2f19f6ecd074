/*
 * Immutable snapshot of the favorites screen: the favorite list with each item's selection flag,
 * the base articles, and flags for selection mode and the delete confirmation popup.
 */
package com.tallevel.noticiasplay.favorites.presentation

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.noticiasplay.favorites.presentation.models.FavoriteArticle

data class FavoritesState(
    val favorites: List<FavoriteArticle> = emptyList(),
    val baseArticles: List<ArticuloBase> = emptyList(),
    val isSelecting: Boolean = false,
    val showDeletePopup: Boolean = false
)
