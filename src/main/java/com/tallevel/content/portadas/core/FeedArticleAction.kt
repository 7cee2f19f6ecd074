/*
 * Declares the closed set of actions a feed of articles can emit: loading and opening reels,
 * clicks on hub headers and elements, measured heights and impression hits. Because the interface
 * is sealed, a `when` over it can be exhaustive without an else branch, so a new case fails to
 * compile until each such `when` handles it. Every case is @Immutable, letting Compose treat
 * instances as stable parameters.
 */
package com.tallevel.content.portadas.core

import androidx.compose.runtime.Immutable

sealed interface FeedArticleAction {
    @Immutable
    data class LoadReels(
        val title: String,
        val reelsUrl: String,
        val limit: Int = 0,
    ) : FeedArticleAction

    @Immutable
    data class OpenReel(val permalink: String) : FeedArticleAction

    @Immutable
    data class ClickHubHeader(val feedUrl: String) : FeedArticleAction

    @Immutable
    data class ClickHubMainElement(val id: Int) : FeedArticleAction

    @Immutable
    data class ClickHubRailHeader(val feedUrl: String) : FeedArticleAction

    /**
     * feedUrl is nullable here, unlike the other header clicks, so a handler must cope with a
     * missing url.
     */
    @Immutable
    data class ClickHubSecondaryPleca(val feedUrl: String?) : FeedArticleAction

    /**
     * railId defaults to null, so the element can be reported with or without its rail; the same
     * pattern repeats in several element clicks below.
     */
    @Immutable
    data class ClickHubSecondaryElement(val id: Int, val railId: Int? = null) : FeedArticleAction

    @Immutable
    data class ClickHubSecondaryElementCartoon(val id: Int, val railId: Int? = null) : FeedArticleAction

    @Immutable
    data class ClickHubOpinionElement(val id: Int, val railId: Int? = null) : FeedArticleAction

    @Immutable
    data class ClickHubOpinionFromSliderElement(val id: Int, val railId: Int? = null) : FeedArticleAction

    @Immutable
    data class ClickHubOpinionElementAvatar(val feedUrl: String) : FeedArticleAction

    @Immutable
    data class ClickHubOpinionCover(val id: Int) : FeedArticleAction

    @Immutable
    data class ClickHubBreakingNews(val id: Int) : FeedArticleAction

    @Immutable
    data class ClickHubVideoTv(val id: Int, val railId: Int? = null) : FeedArticleAction

    @Immutable
    data class ClickHubVideoTvMain(val id: Int) : FeedArticleAction

    @Immutable
    data class ClickHubVideoTvProgram(val id: Int, val railId: Int? = null) : FeedArticleAction

    /**
     * Here railId is nullable but has no default, so every caller must pass it, possibly as null.
     */
    @Immutable
    data class ClickHubVideoTvProgramPleca(val railId: Int?, val feedUrl: String) : FeedArticleAction

    @Immutable
    data class ClickPlecaCineguia(val pkg: String) : FeedArticleAction

    /**
     * Measured height of the ad cell at position.
     */
    @Immutable
    data class HeightGet(val position: Int, val height: Int) : FeedArticleAction

    /**
     * Height of the reels slider of article id.
     */
    @Immutable
    data class HeightSliderReelsGet(val height: Int, val id: Int) : FeedArticleAction

    /**
     * Impression hits: each carries the impression hit url of the element shown.
     */
    @Immutable
    data class HitImpressionRail(val url: String) : FeedArticleAction

    @Immutable
    data class HitImpressionSecondaryElement(val url: String) : FeedArticleAction

    @Immutable
    data class HitImpressionOpinionElement(val url: String) : FeedArticleAction

    @Immutable
    data class HitImpressionVideoTv(val url: String) : FeedArticleAction

    @Immutable
    data class HitImpressionVideoTvMain(val url: String) : FeedArticleAction

    @Immutable
    data class HitImpressionVideoTvProgram(val url: String) : FeedArticleAction

    /**
     * A data object has one shared instance with no payload, and gets generated equals, hashCode
     * and toString.
     */
    @Immutable
    data object RequireTopPadding : FeedArticleAction
}
