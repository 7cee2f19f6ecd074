/*
 * Groups articles into consecutive pairs in list order, so [a, b, c] gives (a, b) and (c, null),
 * and an empty list gives an empty result.
 */
package com.tallevel.content.portadas.core.util

import com.tallevel.content.portadas.core.models.FeedArticle

fun List<FeedArticle>.toListOfPairs(): List<Pair<FeedArticle, FeedArticle?>> {
    var previousItem: FeedArticle? = null
    val newList = mutableListOf<Pair<FeedArticle, FeedArticle?>>()
    this.forEachIndexed { i, item ->
        if ((i + 1) % 2 == 0) {
            newList.add(Pair(previousItem!!, item))
            previousItem = null
        } else {
            previousItem = item
        }
    }

    // An odd count leaves the last item held here, so it gets a null partner.
    if (previousItem != null) {
        newList.add(Pair(previousItem, null))
    }

    return newList
}
