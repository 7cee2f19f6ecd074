/*
 * Checks the two-column cover grid from cell assignment to drawing. cover() builds eight articles
 * of different sizes and flags, and cells() runs fillIndices on an empty 8x2 grid of position
 * numbers. Each article is then turned into a located article with its top-left coordinates and
 * spans, and BlockGrid draws the located list. Each article's ui writes its measured root offset
 * and size into placed, so the drawing tests read placed only after showContent has composed and
 * laid out the grid. A zero in the grid means a free cell.
 */
package com.tallevel.content

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.IntSize
import com.tallevel.content.portadas.core.components.BlockGrid
import com.tallevel.content.portadas.core.models.FeedArticle
import com.tallevel.content.portadas.core.models.toFeedArticleCell
import com.tallevel.content.portadas.core.models.toFeedArticleLocated
import com.tallevel.content.portadas.core.util.fillIndices
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The cover grid: feed articles of each kind get their cells (fillIndices), their coordinates
 * (toFeedArticleLocated) and are drawn by BlockGrid at those cells.
 */
@RunWith(RobolectricTestRunner::class)
class CoverGridTest {

    /**
     * Maps each kind to its position in the root and its size. The map is filled by
     * onGloballyPositioned during layout, and it is empty again for each test because JUnit makes
     * a new instance per test method.
     */
    private val placed = mutableMapOf<String, Pair<Offset, IntSize>>()

    /** One cover of two columns: kind, position, xSpan, ySpan and the layout flag of that kind. */
    private fun cover(): Map<String, FeedArticle> = linkedMapOf(
        "header" to article("header", 1, 2, 1),
        "note" to article("note", 2, 1, 1),
        "opinion" to article("opinion", 3, 1, 1),
        "video" to article("video", 4, 1, 2, isBig = true),
        "gallery" to article("gallery", 5, 1, 1),
        "rail" to article("rail", 6, 2, 1, isSlider = true),
        "ad" to article("ad", 7, 2, 1, isAd = true),
        "reels" to article("reels", 8, 2, 1, isSliderReels = true),
    )

    /**
     * Builds a FeedArticle whose ui is a Box that fills the modifier BlockGrid gives it and
     * records where it landed. An article that is never drawn never gets an entry. isStarBlock is
     * always false here.
     */
    private fun article(
        kind: String, position: Int, xSpan: Int, ySpan: Int, isAd: Boolean = false,
        isBig: Boolean = false, isSlider: Boolean = false, isSliderReels: Boolean = false,
    ) = FeedArticle(
        ui = { _, modifier ->
            Box(modifier.fillMaxSize().onGloballyPositioned {
                placed[kind] = it.positionInRoot() to it.size
            })
        },
        xSpan = xSpan, ySpan = ySpan, position = position, isAd = isAd, isStarBlock = false,
        isBig = isBig, isSlider = isSlider, isSliderReels = isSliderReels,
    )

    /**
     * Eight rows are enough for the seven rows this cover fills, so the last row stays at zero.
     * Cells hold article positions, not indices into the list.
     */
    private fun cells(articles: Collection<FeedArticle>) =
        Array(8) { IntArray(2) }.fillIndices(articles.map { it.toFeedArticleCell() })

    @Test
    fun fillIndicesGivesEachArticleTheFirstFreeCellsInPositionOrder() {
        // Placement: header (2x1) takes row 0; note and opinion share row 1; video (1x2) takes
        // column 0 of rows 2 and 3; gallery takes row 2 column 1. Row 3 column 1 stays 0, and
        // rail, ad and reels each fill a whole row from row 4.
        val grid = cells(cover().values)

        // The 1x2 video leaves a hole beside its second row: the 2-wide rail can't start there.
        val expected = arrayOf(
            intArrayOf(1, 1), intArrayOf(2, 3), intArrayOf(4, 5), intArrayOf(4, 0),
            intArrayOf(6, 6), intArrayOf(7, 7), intArrayOf(8, 8), intArrayOf(0, 0),
        )
        // Compares row by row so a failure names the first row that differs.
        for (row in expected.indices) assertArrayEquals("row $row", expected[row], grid[row])
    }

    @Test
    fun toFeedArticleLocatedTakesTheTopLeftCellAndDropsUnplacedArticles() {
        val articles = cover()
        val grid = cells(articles.values)

        // Coordinates are x for column and y for row. Video's first cell is row 2, column 0, so it
        // is (0, 2), and its two-row span is kept.
        val video = articles.getValue("video").toFeedArticleLocated(grid)!!
        assertEquals(0 to 2, video.xCoordinate to video.yCoordinate)
        assertEquals(2, video.ySpan)
        // Opinion's only cell is row 1, column 1.
        val opinion = articles.getValue("opinion").toFeedArticleLocated(grid)!!
        assertEquals(1 to 1, opinion.xCoordinate to opinion.yCoordinate)
        // The ad flag survives the conversion alongside the coordinates.
        assertTrue(articles.getValue("ad").toFeedArticleLocated(grid)!!.isAd)
        // An article whose position has no cell in the grid is left out.
        assertNull(article("unplaced", 9, 1, 1).toFeedArticleLocated(grid))
    }

    @Test
    fun blockGridDrawsEachArticleAtItsCell() {
        val articles = cover()
        val grid = cells(articles.values)
        // Articles with no cell are dropped, and the rest go to BlockGrid ordered by row.
        val located = articles.values.mapNotNull { it.toFeedArticleLocated(grid) }.sortedBy { it.yCoordinate }

        // The assertions below rely on layout having run by the time showContent returns.
        showContent {
            BlockGrid(children = located, columns = 2, textModeEnabled = false, modifier = Modifier.fillMaxSize())
        }

        val header = placed.getValue("header")
        val note = placed.getValue("note")
        val opinion = placed.getValue("opinion")
        val video = placed.getValue("video")
        val gallery = placed.getValue("gallery")
        // Header spans both columns, so half its width is one column. Integer division drops any
        // odd pixel.
        val columnWidth = header.second.width / 2
        // Guards against a layout of zero width, where every offset would be 0 and the checks
        // below would pass for nothing.
        assertTrue(columnWidth > 0)
        // Row 0 spans both columns; row 1 holds note | opinion; row 2 starts video | gallery.
        assertEquals(Offset(0f, 0f), header.first)
        // Note starts one header height down, in column 0.
        assertEquals(Offset(0f, header.second.height.toFloat()), note.first)
        assertEquals(Offset(columnWidth.toFloat(), note.first.y), opinion.first)
        // Video starts on the row right after note's row.
        assertEquals(note.first.y + note.second.height, video.first.y)
        assertEquals(Offset(columnWidth.toFloat(), video.first.y), gallery.first)
        // Spanning two rows makes video exactly twice as tall as a one-row article.
        assertEquals(2 * note.second.height, video.second.height)
    }

    @Test
    fun blockGridLeavesOutAnArticleOfNoRowsAndDrawsTheOthersAtTheirCells() {
        val articles = cover()
        val grid = cells(articles.values)
        val located = articles.values.mapNotNull { it.toFeedArticleLocated(grid) }.sortedBy { it.yCoordinate }
        // An article of unknown size (no columns, no rows) ahead of the others.
        val noRows = article("noRows", 1, 0, 0).toFeedArticleLocated(grid)!!

        // noRows comes first in the children, so any room it took would shift the others.
        showContent {
            BlockGrid(children = listOf(noRows) + located, columns = 2, textModeEnabled = false, modifier = Modifier.fillMaxSize())
        }

        // No entry means noRows' ui was never positioned.
        assertTrue("noRows" !in placed)
        val header = placed.getValue("header")
        assertEquals(Offset(0f, 0f), header.first)
        assertEquals(Offset(0f, header.second.height.toFloat()), placed.getValue("note").first)
        // Opinion still starts at the second column. This uses float division, unlike columnWidth
        // above.
        assertEquals(header.second.width / 2f, placed.getValue("opinion").first.x)
    }
}
