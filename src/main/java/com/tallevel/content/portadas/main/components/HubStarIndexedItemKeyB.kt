/*
 * Turns an (index, pair) key function into an index-only one, fetching items[index] before each
 * call.
 */
package com.tallevel.content.portadas.main.components

import com.tallevel.content.portadas.core.models.FeedArticle

internal class HubStarIndexedItemKeyB(
    private val key: @ParameterName("index") (Int, Pair<FeedArticle, FeedArticle?>) -> Any?,
    private val items: List<Pair<FeedArticle, FeedArticle?>>,
) : (@ParameterName("index") Int) -> Any? {

    override fun invoke(index: Int): Any? = key.invoke(index, items[index])
}
