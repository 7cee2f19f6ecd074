/*
 * Turns a per-pair content-type function into an index-based one by fetching items[index] and
 * passing that pair on. The index must be within items.
 */
package com.tallevel.content.portadas.main.components

import com.tallevel.content.portadas.core.models.FeedArticle

internal class HubStarItemContentType(
    private val contentType: @ParameterName("item") (Pair<FeedArticle, FeedArticle?>) -> Any?,
    private val items: List<Pair<FeedArticle, FeedArticle?>>,

    ) : (@ParameterName("index") Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
