package com.tallevel.content.portadas.core.models

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Pairs one feed item's composable with its span, coordinate, position and layout flags.
 */
data class FeedArticleLocated(
    val ui: @Composable (Boolean, Modifier) -> Unit,
    val xSpan: Int,
    val ySpan: Int,
    val xCoordinate: Int,
    val yCoordinate: Int,
    val position: Int,
    val isAd: Boolean,
    val isStarBlock: Boolean,
    val typeFormatFlex: Int,
    val isBig: Boolean,
    val isSlider: Boolean,
    val isSliderReels: Boolean,
)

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
