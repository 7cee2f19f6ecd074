/*
 * Lists the events the favorites screen sends to FavoritesViewModel.onAction. The data objects
 * carry no payload, while selecting and opening an item carry the target FavoriteArticle.
 */
package com.tallevel.noticiasplay.favorites.presentation

import com.tallevel.noticiasplay.favorites.presentation.models.FavoriteArticle

sealed class FavoritesAction {
    data object ClickFab : FavoritesAction()
    data object NavigateBack : FavoritesAction()

    data object ConfirmDelete : FavoritesAction()

    data object CancelDelete : FavoritesAction()

    data object DismissDeleteDialog : FavoritesAction()

    /**
     * The ViewModel finds the target in its current list by favorite.id, not by comparing whole
     * articles.
     */
    data class SelectFavorite(val favorite: FavoriteArticle, val checked: Boolean?) : FavoritesAction()

    data class OpenFavorite(val favorite: FavoriteArticle) : FavoritesAction()
}
