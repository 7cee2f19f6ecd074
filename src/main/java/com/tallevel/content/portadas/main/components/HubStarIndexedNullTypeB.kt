/*
 * Returns null for every index. Indexing items first still throws when the index is out of range.
 */
package com.tallevel.content.portadas.main.components

import com.tallevel.content.portadas.core.models.FeedArticle

internal class HubStarIndexedNullTypeB(
    private val items: List<Pair<FeedArticle, FeedArticle?>>,
) : (@ParameterName("index") Int) -> Any? {

    override fun invoke(index: Int) : Any? {
        items[index]
        return null
    }
}
