/*
 * Turns a per-pair key function into an index-based one by reading items[index]. An out-of-range
 * index throws.
 */
package com.tallevel.content.portadas.main.components

import com.tallevel.content.portadas.core.models.FeedArticle

internal class HubStarItemKey(
    private val key: @ParameterName("item") (Pair<FeedArticle, FeedArticle?>) -> Any?,
    private val items: List<Pair<FeedArticle, FeedArticle?>>,
) : (@ParameterName("index") Int) -> Any? {
    override fun invoke(index: Int): Any? = key.invoke(items[index])
}
