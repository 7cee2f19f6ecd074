/*
 * Models the home screen as exactly one of three states: loading, loaded feeds, or an error.
 */
package com.tallevel.noticiasplay.playlists.presentation.viewModels

import com.tallevel.noticiasplay.playlists.domain.models.PlaylistFeed

sealed interface HomeUiState {
    data object Loading : HomeUiState
    data class Success(val feeds: List<PlaylistFeed>) : HomeUiState
    data class Error(val messageRes: Int) : HomeUiState
}
