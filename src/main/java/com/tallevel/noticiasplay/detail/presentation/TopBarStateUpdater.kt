/*
 * Takes an access check, favorite flag and optional article, such as the triple from
 * AccessBaseCombiner, and recomputes which top bar controls are shown and enabled. Subscriber
 * status gates comments, font size, dark mode and audio, while the article decides comment and
 * audio-button availability.
 */
package com.tallevel.noticiasplay.detail.presentation

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.grdroid.cierre.ValidaAcceso
import com.tallevel.noticiasplay.utilities.Utils
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class TopBarStateUpdater(
    private val viewModel: DetailViewModel
) : FlowCollector<Triple<ValidaAcceso, Boolean, ArticuloBase?>> {


    override suspend fun emit(
        value: Triple<ValidaAcceso, Boolean, ArticuloBase?>
    ) {
        val (acceso, alreadyFavorite, articuloBase) = value
        viewModel._detailTopBarState.update {
            val isSubscriber = acceso.userTypeEnum == ValidaAcceso.UserType.Subscriber
            // Audio is playable only for a subscriber whose alreadyFavorite is true.
            val canListenAudio = isSubscriber && alreadyFavorite

            // A null or audio-less article skips the text-length check against
            // minCharactersForAudio.
            val enableAudioButton = articuloBase != null
                    && articuloBase.hasAudio
                    && Utils.enableAudioByTextLength(
                articuloBase,
                viewModel.detailSettings.value.minCharactersForAudio,
            )

            // A null article disables comments, since null == true is false.
            it.copy(
                commentsEnabled = articuloBase?.canComment() == true,
                showComments = isSubscriber,
                audioEnabled = canListenAudio,
                showAudio = enableAudioButton,
                fontSizeEnabled = isSubscriber,
                darkModeEnabled = isSubscriber,
            )
        }
    }

}
