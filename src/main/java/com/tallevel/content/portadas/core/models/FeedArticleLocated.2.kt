package com.tallevel.content.portadas.core.models

/**
 * Converts a FeedArticle to a FeedArticleLocated by finding the position in the grid.
 *
 * @param grid A 2D array representing the grid of articles' positions.
 * @return A FeedArticleLocated instance or null if the position is not found in the grid.
 */
fun FeedArticle.toFeedArticleLocated(grid: Array<IntArray>): FeedArticleLocated? {
    var x: Int? = null
    var y: Int? = null

    // Row-major scan: the first cell holding this position is the article's top-left corner, so x
    // is its column and y its row.
    for (i in grid.indices) {
        val row = grid[i]
        // Column count comes from the first row, so every row must be at least that wide.
        for (j in grid.first().indices) {
            if (row[j] == position) {
                x = j
                y = i
                break
            }
        }
        if (x != null) break
    }

    return if (x != null && y != null)
        FeedArticleLocated(
            ui,
            xSpan,
            ySpan,
            x,
            y,
            position,
            isAd,
            isStarBlock,
            typeFormatFlex,
            isBig,
            isSlider,
            isSliderReels,
        )
    else null
}
