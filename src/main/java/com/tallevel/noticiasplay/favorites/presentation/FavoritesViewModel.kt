/*
 * Holds the favorites screen state in one MutableStateFlow and turns each FavoritesAction into a
 * new copy of FavoritesState. The FAB enters or leaves selection mode, or opens the delete popup
 * when items are selected. Confirming removes the selected items, and cancelling clears the
 * selection. The lists arrive from outside through updateFavorites and updateBaseArticles, which
 * each replace only their own field.
 */
package com.tallevel.noticiasplay.favorites.presentation

import androidx.lifecycle.ViewModel
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.noticiasplay.favorites.presentation.models.FavoriteArticle
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class FavoritesViewModel : ViewModel() {
    private var _state = MutableStateFlow(FavoritesState())
    val state: StateFlow<FavoritesState> = _state.asStateFlow()

    fun onAction(action: FavoritesAction) {
        when (action) {
            FavoritesAction.CancelDelete -> {
                // Every item is deselected, and selection mode and the popup are turned off in the
                // same update, so no observer sees a half-cancelled state.
                val favorites = state.value.favorites.map {
                    it.copy(selected = false)
                }
                _state.update { oldState ->
                    oldState.copy(
                        favorites = favorites,
                        isSelecting = false,
                        showDeletePopup = false
                    )
                }
            }
            FavoritesAction.ClickFab -> {
                // Example: in selection mode with 2 items selected, the FAB opens the popup; in
                // selection mode with 0 selected, it leaves selection mode; outside selection
                // mode, it enters it.
                if (state.value.isSelecting && state.value.favorites.count { it.selected } > 0) {
                    _state.update { oldState ->
                        oldState.copy(
                            showDeletePopup = true
                        )
                    }
                } else {
                    _state.update { oldState ->
                        oldState.copy(
                            isSelecting = !oldState.isSelecting
                        )
                    }
                }
            }
            FavoritesAction.ConfirmDelete -> {
                // Deletion only drops items from this in-memory list, and every survivor already
                // has selected set to false.
                val favorites = state.value.favorites.filterNot {
                    it.selected
                }
                _state.update { oldState ->
                    oldState.copy(
                        favorites = favorites,
                        isSelecting = false,
                        showDeletePopup = false
                    )
                }
            }
            FavoritesAction.DismissDeleteDialog -> {
                // Unlike CancelDelete, this keeps the selection and selection mode, so the user
                // can change the choice and press the FAB again.
                _state.update {
                    it.copy(
                        showDeletePopup = false
                    )
                }
            }
            is FavoritesAction.SelectFavorite -> {
                // Example: with checked null, a selected item becomes unselected; with checked
                // true, it stays selected.
                val favorites = state.value.favorites.map {
                    if (it.id == action.favorite.id) {
                        // Without an explicit value the current selection is toggled
                        it.copy(
                            selected = action.checked ?: !it.selected
                        )
                    } else {
                        it.copy()
                    }
                }
                // Any selection event turns selection mode on, even when it unchecks the last
                // item; the next FAB press then leaves selection mode, because the count is 0.
                _state.update { oldState ->
                    oldState.copy(
                        favorites = favorites,
                        isSelecting = true
                    )
                }
            }

            is FavoritesAction.OpenFavorite -> {

            }

            FavoritesAction.NavigateBack -> {

            }
        }
    }

    /**
     * Replaces the whole list, including whatever selected flags the caller passes; isSelecting
     * and the popup flag are left unchanged.
     */
    fun updateFavorites(favorites: List<FavoriteArticle>) {
        _state.update {
            it.copy(
                favorites = favorites
            )
        }
    }

    /**
     * Stored separately from favorites; no selection or deletion action changes it.
     */
    fun updateBaseArticles(articles: List<ArticuloBase>) {
        _state.update {
            it.copy(
                baseArticles = articles
            )
        }
    }
}
