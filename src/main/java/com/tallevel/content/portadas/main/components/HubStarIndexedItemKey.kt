/*
 * Adapts a key function that takes an index and an article pair into a function that takes only
 * the index, by fetching the pair from items.
 */
package com.tallevel.content.portadas.main.components

import com.tallevel.content.portadas.core.models.FeedArticle

internal class HubStarIndexedItemKey(
    private val key: @ParameterName("index") (Int, Pair<FeedArticle, FeedArticle?>) -> Any?,
    private val items: List<Pair<FeedArticle, FeedArticle?>>,
) : (@ParameterName("index") Int) -> Any? {

    /**
     * Throws when index falls outside items.
     */
    override fun invoke(index: Int): Any? = key.invoke(index, items[index])
}
