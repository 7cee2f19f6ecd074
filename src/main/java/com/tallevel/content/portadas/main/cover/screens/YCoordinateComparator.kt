package com.tallevel.content.portadas.main.cover.screens

import com.tallevel.content.portadas.core.models.FeedArticleLocated

/**
 * A [Comparator] used to sort a list of [FeedArticleLocated] objects in ascending order
 * based on their y coordinate.
 */
private class YCoordinateComparator : Comparator<FeedArticleLocated> {

    /**
     * Equal y coordinates compare as 0, so a stable sort keeps their input order.
     */
    override fun compare(first: FeedArticleLocated, second: FeedArticleLocated): Int {
        return first.yCoordinate.compareTo(second.yCoordinate)
    }
}
