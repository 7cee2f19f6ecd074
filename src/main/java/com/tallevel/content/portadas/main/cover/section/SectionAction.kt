/*
 * A sealed set of actions that a section screen can emit, each carrying the data needed to handle
 * it. Most click actions carry an Int id with an optional rail id, while header, avatar and pleca
 * clicks carry a feed URL. Because the interface is sealed, a `when` over SectionAction can cover
 * every case without an else branch.
 */
package com.tallevel.content.portadas.main.cover.section

sealed interface SectionAction {

    data class ClickHeader(val feedUrl: String) : SectionAction

    data class ClickVideoTvMain(val id: Int) : SectionAction
    /**
     * railId defaults to null, so it may be left out when constructing; equality compares both id
     * and railId.
     */
    data class ClickVideoTv(
        val id: Int,
        val railId: Int? = null
    ) : SectionAction

    data class ClickVideoTvProgram(
        val id: Int,
        val railId: Int? = null
    ) : SectionAction

    /**
     * Unlike the other rail-aware actions, railId has no default here and must always be passed,
     * even if null.
     */
    data class ClickVideoTvProgramPleca(
        val railId: Int?,
        val feedUrl: String
    ) : SectionAction

    data class ClickSecondaryElement(
        val id: Int,
        val railId: Int? = null
    ) : SectionAction

    data class ClickOpinionElement(
        val id: Int,
        val railId: Int? = null
    ) : SectionAction

    data class ClickOpinionFromSliderElement(
        val id: Int,
        val railId: Int? = null
    ) : SectionAction

    data class ClickOpinionElementAvatar(val feedUrl: String) : SectionAction

    data class ClickSecondaryElementCartoon(
        val id: Int,
        val railId: Int? = null
    ) : SectionAction

    /**
     * feedUrl is nullable here, unlike the other header and pleca actions.
     */
    data class ClickSecondaryPleca(val feedUrl: String?) : SectionAction

    data class ClickRailHeader(val feedUrl: String) : SectionAction

    data class ClickMainElement(val id: Int) : SectionAction
    data class ClickPlecaCineguia(val pkg: String) : SectionAction

    data class ClickBreakingNews(val id: Int) : SectionAction

    /**
     * Data objects carry no payload, so each exists as a single instance.
     */
    data object RequireTopPadding : SectionAction

    data object Refresh : SectionAction

    /**
     * limit falls back to 0 when it is omitted.
     */
    data class LoadReels(
        val title: String,
        val reelsUrl: String,
        val limit: Int = 0
    ) : SectionAction
    data class OpenReel(val permalink: String) : SectionAction
}
