/*
 * Declares a closed set of action values, each either a field-less singleton or a data class
 * carrying what the action refers to. Because the interface is sealed, a `when` over it can be
 * exhaustive without an else branch, so adding a subtype breaks every such `when` until it handles
 * the new case.
 */
package com.tallevel.noticiasplay.portadas.presentation.main.cover

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.objects.GrVideo

sealed interface CoverAction {
    /**
     * A data object has a single instance, so matching needs no fields, and its toString is just
     * its name.
     */
    data object Refresh : CoverAction
    /**
     * The video may be null; building the action checks nothing, so whoever handles it must cope
     * with a null.
     */
    data class ClickHeader(val grVideo: GrVideo?) : CoverAction
    data class ClickRailHeader(val grVideo: GrVideo?) : CoverAction
    data object ClickRightMenu : CoverAction
    /**
     * Article actions carry the chosen item plus the list it came from, and either may be null.
     * Data-class equality compares both, so the same article with a different list is a different
     * action.
     */
    data class ClickVideoTv(val article: ArticuloBase?, val articles: List<ArticuloBase>?) : CoverAction
    data class ClickVideoTvMain(val article: ArticuloBase?, val articles: List<ArticuloBase>?) : CoverAction
    data class ClickVideoTvProgram(val article: ArticuloBase?, val articles: List<ArticuloBase>?) : CoverAction
    data class ClickMainElement(val article: ArticuloBase?, val articles: List<ArticuloBase>?) : CoverAction
    data class ClickOpinionElement(val article: ArticuloBase?, val articles: List<ArticuloBase>?) : CoverAction
    /**
     * This payload is a non-null String, but an empty value is not rejected here.
     */
    data class ClickOpinionElementAvatar(val feedUrl: String) : CoverAction
    data class ClickSecondaryElement(val article: ArticuloBase?, val articles: List<ArticuloBase>?) : CoverAction
    data class ClickSecondaryElementCartoon(val article: ArticuloBase?, val articles: List<ArticuloBase>?) : CoverAction
    data class ClickBreakingNews(val article: ArticuloBase?, val articles: List<ArticuloBase>?) : CoverAction
    data class ClickOpinionFromSliderElement(val article: ArticuloBase?, val articles: List<ArticuloBase>?) : CoverAction
    data class ClickSecondaryPleca(val grVideo: GrVideo?) : CoverAction
    data class ClickPlecaCineguia(val pkg: String) : CoverAction
    /**
     * Any Int is accepted, including negative values or values past the last button.
     */
    data class ClickNavigationBarButton(val index: Int) : CoverAction
    data object FinishTutorial : CoverAction
    data class OpenUrl(val url: String) : CoverAction
    data object ClickAvisosIcon : CoverAction
    data object ClickPlaylistsIcon : CoverAction
    data object ClickSearchIcon : CoverAction
    data object NavigateBack : CoverAction
}
