package com.tallevel.content.portadas.core

import androidx.compose.runtime.Immutable

/**
 * Sealed, so a `when` over these actions must cover every subtype; adding a new action makes each
 * exhaustive handler fail to compile until it is handled.
 */
internal sealed interface FeedArticleAction {
    @Immutable
    internal data class LoadReels(
        val title: String,
        val reelsUrl: String,
        val limit: Int = 0,
    ) : FeedArticleAction

    @Immutable
    internal data class OpenReel(val permalink: String) : FeedArticleAction

    @Immutable
    internal data class ClickHubHeader(val feedUrl: String) : FeedArticleAction

    @Immutable
    internal data class ClickHubMainElement(val id: Int) : FeedArticleAction

    @Immutable
    internal data class ClickHubRailHeader(val feedUrl: String) : FeedArticleAction

    @Immutable
    internal data class ClickHubSecondaryPleca(val feedUrl: String?) : FeedArticleAction

    @Immutable
    internal data class ClickHubSecondaryElement(val id: Int, val railId: Int? = null) : FeedArticleAction

    @Immutable
    internal data class ClickHubSecondaryElementCartoon(val id: Int, val railId: Int? = null) : FeedArticleAction

    @Immutable
    internal data class ClickHubOpinionElement(val id: Int, val railId: Int? = null) : FeedArticleAction

    @Immutable
    internal data class ClickHubOpinionFromSliderElement(val id: Int, val railId: Int? = null) : FeedArticleAction

    @Immutable
    internal data class ClickHubOpinionElementAvatar(val feedUrl: String) : FeedArticleAction

    @Immutable
    internal data class ClickHubOpinionCover(val id: Int) : FeedArticleAction

    @Immutable
    internal data class ClickHubBreakingNews(val id: Int) : FeedArticleAction

    @Immutable
    internal data class ClickHubVideoTv(val id: Int, val railId: Int? = null) : FeedArticleAction

    @Immutable
    internal data class ClickHubVideoTvMain(val id: Int) : FeedArticleAction

    @Immutable
    internal data class ClickHubVideoTvProgram(val id: Int, val railId: Int? = null) : FeedArticleAction

    @Immutable
    internal data class ClickHubVideoTvProgramPleca(val railId: Int?, val feedUrl: String) : FeedArticleAction

    @Immutable
    internal data class ClickPlecaCineguia(val pkg: String) : FeedArticleAction

    /**
     * Carries no data, so one shared data object suffices; it also gets equality and a readable
     * toString.
     */
    @Immutable
    internal data object RequireTopPadding : FeedArticleAction
}
