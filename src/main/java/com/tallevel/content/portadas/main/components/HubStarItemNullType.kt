/*
 * A single shared function object that returns null for any article pair and ignores its argument.
 */
package com.tallevel.content.portadas.main.components

import com.tallevel.content.portadas.core.models.FeedArticle

internal object HubStarItemNullType : (@ParameterName("item") Pair<FeedArticle, FeedArticle?>) -> Any? {
    override fun invoke(p1: Pair<FeedArticle, FeedArticle?>): Any? = null
}
