/*
 * Enumerates the content kinds a value can take; ordinals follow declaration order, starting from
 * ARTICLE.
 */
package com.tallevel.content.domain.models

enum class ContentType {
    ARTICLE, VIDEO, GALLERY, AUDIO, AD, RAIL, WEB_CONTENT,
    OPINION,
    HEADER,
    STAR_BLOCK,
    SLIDER,
    SLIDER_REELS,
    AIR,
    CXENSE,
    CXENSE_RAIL,
    BREAKING_NEWS,
    RAIL_PERSONALIZE,
    WIDGET_PERSONALIZE,
    UNKNOWN,
}
