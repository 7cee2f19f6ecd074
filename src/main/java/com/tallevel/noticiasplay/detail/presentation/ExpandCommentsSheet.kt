package com.tallevel.noticiasplay.detail.presentation

import kotlinx.coroutines.flow.update

/*****
 * Muestra los comentarios
 * y los agranda completamente
 */
internal suspend fun DetailViewModel.expandCommentsSheet() {
    _state.update { it.copy(showComments = true) }
    // Visibility is set first, then the sheet expands.
    sheetState.fullyExpand()
}
