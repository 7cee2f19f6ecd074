/*
 * An index-based function that returns null for every index. The list lookup still throws for an
 * index outside items.
 */
package com.tallevel.content.portadas.main.components

import com.tallevel.content.portadas.core.models.FeedArticle

internal class HubStarIndexedNullType(
    private val items: List<Pair<FeedArticle, FeedArticle?>>,
) : (@ParameterName("index") Int) -> Any? {

    override fun invoke(index: Int) : Any? {
        items[index]
        return null
    }
}
