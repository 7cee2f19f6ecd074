/*
 * Chooses the audio icon state from the current article and the favorite columns, then hands it to
 * the view model.
 */
package com.tallevel.noticiasplay.detail.ui.screens

import androidx.compose.runtime.State
import com.tallevel.content.detail.audio.AudioIconState
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloOpinion
import com.tallevel.noticiasplay.detail.presentation.DetailScreenState
import com.tallevel.noticiasplay.detail.presentation.DetailViewModel

internal suspend fun updateAudioIconState(
    viewModel: DetailViewModel,
    currentArticle: State<ArticuloBase?>,
    state: State<DetailScreenState>,
) {
    // A null article, or any article that is not an ArticuloOpinion, gives null here and ends in
    // DEFAULT.
    val currentArticuloOpinion = currentArticle.value as? ArticuloOpinion
    val idEditorialista = currentArticuloOpinion?.idEditorialista

    val newAudioIconState = when {
        // An opinion article whose non-blank idEditorialista is in favoriteColumnsIds gets
        // FAVORITE; for example, id "12" with favorites ["12"].
        currentArticuloOpinion != null && idEditorialista != null
                && idEditorialista.isNotBlank() && state.value.favoriteColumnsIds.contains(
            idEditorialista
        ) -> {
            AudioIconState.FAVORITE
        }

        // This branch is reached only when the id is not a favorite; a blank or null id falls
        // through to DEFAULT.
        currentArticuloOpinion != null && idEditorialista != null && idEditorialista.isNotBlank() -> {
            AudioIconState.NOT_FAVORITE
        }

        else -> {
            AudioIconState.DEFAULT
        }
    }

    viewModel.setAudioIconState(newAudioIconState)
}
