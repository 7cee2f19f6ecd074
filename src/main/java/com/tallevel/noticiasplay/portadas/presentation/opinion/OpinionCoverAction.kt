/*
 * Lists the events the opinion cover screen sends to its view model; ClickOpinionArticle carries
 * the id of the chosen article.
 */
package com.tallevel.noticiasplay.portadas.presentation.opinion

sealed interface OpinionCoverAction {
    data object Refresh : OpinionCoverAction
    data object ClickSearchIcon : OpinionCoverAction
    data object ClickPlaylistsIcon : OpinionCoverAction
    data object ClickAvisosIcon : OpinionCoverAction
    data object ClickRightMenu : OpinionCoverAction
    data class ClickOpinionArticle(val id: Int) : OpinionCoverAction
    data object NavigateBack : OpinionCoverAction
}
