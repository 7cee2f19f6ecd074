/*
 * showComments becomes false only after sheetState.hide() returns, the reverse of the expand
 * order.
 */
package com.tallevel.noticiasplay.detail.presentation

import kotlinx.coroutines.flow.update

/*****
 * Oculta la seccion de comentarios
 */
internal suspend fun DetailViewModel.hideCommentsSheet() {

    sheetState.hide()
    _state.update { it.copy(showComments = false) }

}
