/*
 * Draws a titled block of article cards inside a rounded container, choosing between a grid and
 * several lead-plus-secondaries arrangements by layout, variant and entry count. The raw articles
 * may first be reordered for the grid. mapperStarBlockArticles then turns them, with the note
 * types, colours and click callback, into entries that each draw themselves through ui(flag,
 * modifier). The title and its separator colour go into a StateTitleStarBlock drawn by
 * TitleStarBlock. Nothing is drawn when mapping yields no entries, and every later branch relies
 * on at least one entry existing.
 */
package com.tallevel.content.portadas.main.components

import android.content.res.Configuration
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.snapping.SnapLayoutInfoProvider
import androidx.compose.foundation.gestures.snapping.SnapPosition
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.portadas.core.util.toListOfPairs
import com.tallevel.ui.R
import kotlin.math.abs

/**
 * Layout 2 is the grid; any other layout value uses the variant-driven arrangements. Colour
 * parameters are ARGB ints used with Color(Int), and null falls back to a colour resource.
 * titleColor and contentColor style the block's title and separators, while the *Argb colours are
 * only passed to mapperStarBlockArticles.
 */
@Composable
fun HubStarBlock(
    variant:Int,
    title:String,
    layout:Int,
    transposeFlag:Int,
    compactMainNoteType:Int,
    compactSecondaryNoteType:Int,
    bigMainNoteType:Int,
    bigSecondaryNoteType:Int,
    containerColor:Int?,
    titleColor:Int?,
    contentColor:Int?,
    titleColorArgb:Int?,
    sectionColorArgb:Int?,
    dateColorArgb:Int?,
    dateBackgroundColorArgb:Int?,
    summaryColorArgb:Int?,
    borderless:Boolean,
    articles:List<ArticuloBase>,
    onClickArticle:(Int,Int?)->Unit,
    modifier:Modifier = Modifier)
{
    // fontScale only feeds the title state; orientation only decides how many cells a grid row
    // holds.
    val fontScale = LocalConfiguration.current.fontScale
    val orientation = LocalConfiguration.current.orientation
    // In the grid layout the articles are reordered so that they fill the grid column by column
    val displayedArticles = remember(articles, layout, variant, transposeFlag) {
        // These rows and columns only matter for the grid transposition below. With layout 2,
        // variant 1 gives 3 rows by 2 columns and any other variant gives 2 rows by 3 columns.
        val (rows, columns) = when {
            layout == 1 -> Pair(2, 2)
            layout == 2 && variant == 1 -> Pair(3, 2)
            else -> Pair(2, 3)
        }
        // Reordering needs all three conditions: grid layout, transposeFlag exactly 1 and more
        // than 3 articles. Otherwise the list passes through as is, and remember recomputes only
        // when one of its four keys changes.
        if (layout == 2 && transposeFlag == 1 && articles.size > 3) {
            transponerList(rows, columns, articles)
        } else {
            articles
        }
    }
    // The mapped entries, not the raw articles, decide every size-based branch below. Each entry
    // is drawn with ui(Boolean, Modifier), and the Boolean is true for lead slots.
    val article = mapperStarBlockArticles(variant,
                                          displayedArticles,
                                          compactMainNoteType,
                                          compactSecondaryNoteType,
                                          layout,
                                          bigMainNoteType,
                                          bigSecondaryNoteType,
                                          titleColorArgb,
                                          sectionColorArgb,
                                          dateColorArgb,
                                          dateBackgroundColorArgb,
                                          summaryColorArgb,
                                          onClickArticle)

    // titleColor colours the header and contentColor the separator, the same contentColor used for
    // the dividers in the non-grid branches.
    val stateTitle = StateTitleStarBlock(
        title = title,
        fontScale = fontScale,
        headerColorArgb = titleColor,
        separatorColorArgb = contentColor
    )

    // Leaving here keeps first() and the indexed reads below from failing on an empty list. The
    // early return still comes after the remember call, so the remembered value stays in the
    // composition.
    when {
        article.isEmpty() -> return
    }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // One radius value serves both the clip/border shape (10.dp) and the bottom padding under
        // the title.
        val containerCornerRadius = 10f

        // clip comes before background, so the fill takes the rounded shape; the outer 2.dp
        // padding leaves room for the border.
        Box(
            modifier = Modifier
                .padding(2.dp)
                .clip(shape = RoundedCornerShape(containerCornerRadius.dp))
                .background(containerColor?.let { Color(it) } ?: colorResource(R.color.starblock_container))
                .then(
                    if (!borderless) {
                        // The border is drawn only when borderless is false: 1.2.dp of white at
                        // 18% alpha, on the same rounded shape as the clip.
                        Modifier.border(
                            width = 1.2.dp,
                            color = colorResource(id = R.color.white).copy(alpha = 0.18f),
                            shape = RoundedCornerShape(containerCornerRadius.dp)
                        )
                    } else Modifier
                )
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            when (layout) {
                2 -> {
                    // Grid branch: the title sits on top, then rows of equal-width cells.
                    Column(
                        modifier = Modifier.padding(8.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        TitleStarBlock(
                            stateTitle,
                            modifier = Modifier.padding(bottom = containerCornerRadius.dp)
                        )
                        // Despite its name, paddTopBottom (16) is used both as the gap between
                        // rows and as the gap between cells in a row; rowSpaceBetween (4) is the
                        // padding around the grid.
                        val paddTopBottom = 16f
                        val rowSpaceBetween = 4f
                        // The count per row comes from the current orientation, separately from
                        // the rows/columns used for transposition: 3 cells per row in landscape, 2
                        // otherwise.
                        val columnsPerRow = if (orientation == Configuration.ORIENTATION_LANDSCAPE) 3 else 2

                        Column(
                            modifier = Modifier.padding(rowSpaceBetween.dp),
                            verticalArrangement = Arrangement.spacedBy(paddTopBottom.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Example: 5 entries in portrait give the rows [0,1], [2,3], [4].
                            article.chunked(columnsPerRow).forEach { rowArticles ->
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(paddTopBottom.dp)
                                ) {
                                    rowArticles.forEach { article ->
                                        Box(modifier = Modifier.weight(1f)) {
                                            // Width comes from the weighted Box, so ui receives a
                                            // plain Modifier.
                                            article.ui(false, Modifier)
                                        }
                                    }
                                    // Keeps the cells of an incomplete last row the same width
                                    repeat(columnsPerRow - rowArticles.size) {
                                        // Example: 5 entries in landscape give [0,1,2] and [3,4],
                                        // so the second row gets one spacer and its two cells stay
                                        // one third wide.
                                        Spacer(Modifier.weight(1f))
                                    }
                                }
                            }
                        }
                    }
                }
                else -> {
                    // Outer padding is 8 for variants 1 and 2 and 16 for the rest; the spacing
                    // between column children is 4 for variant 1 and 12 otherwise.
                    val borderPadding = when (variant) {
                        1, 2 -> 8f
                        else -> 16f
                    }
                    val articlePadding =  when (variant) {
                        1 -> 4f
                        else -> 12f
                    }

                    Column(
                        modifier = Modifier.padding(borderPadding.dp),
                        verticalArrangement = Arrangement.spacedBy(articlePadding.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Variant 1 stacks everything vertically: title, lead entry, divider, then
                        // the secondaries. Every other variant puts the lead on the left of a
                        // vertical divider and the secondaries on its right.
                        when (variant) {
                            1 -> {
                                TitleStarBlock(
                                    stateTitle,
                                    modifier = Modifier.padding(bottom = containerCornerRadius.dp)
                                )
                                // The weight is 50 with fill = false, so the lead may take less
                                // than its share of the height when its content is shorter.
                                article.first().ui(true, Modifier.weight(50f, false))
                                // The gap is 6.dp above the divider and 3.dp below; the colour is
                                // contentColor or the starblock_content resource.
                                HorizontalDivider(
                                    modifier = Modifier.padding(top = 6.dp, bottom = 3.dp),
                                    thickness = 1.dp,
                                    color = contentColor?.let { Color(it) } ?: colorResource(R.color.starblock_content)
                                )

                                // The bottom area depends on the number of mapped entries. Exactly
                                // 2 or 3 get fixed compositions; 1 or 4 and more fall through to
                                // the horizontal pager.
                                when (article.size) {
                                    2 -> {
                                        // With one secondary, it gets weight 50 against the lead's
                                        // 50, plus 4.dp of top padding.
                                        article[1].ui(
                                            false,
                                            Modifier
                                                .weight(50f)
                                                .padding(top = 4.dp)
                                        )
                                    }
                                    3 -> {
                                        // Two secondaries share a weight-35 column and split its
                                        // height 50/50, with 8.dp between them.
                                        Column(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .weight(35f)
                                                .padding(bottom = 8.dp),
                                            verticalArrangement = Arrangement.spacedBy(8.dp),
                                            horizontalAlignment = Alignment.CenterHorizontally
                                        ) {
                                            article[1].ui(false, Modifier.fillMaxWidth().weight(50f))
                                            article[2].ui(false, Modifier.fillMaxWidth().weight(50f))
                                        }
                                    }
                                    else -> {
                                        // This branch is also reached with a single entry, where
                                        // drop(1) leaves nothing to page through.
                                        BoxWithConstraints(
                                            modifier = Modifier.weight(35f)
                                        ) {
                                            // Pages are 75% of the available width, so the next
                                            // page shows at the edge. Example: in a 400.dp box
                                            // pages are 300.dp wide, and with the 12.dp gap the
                                            // next one starts at 312.dp, leaving 88.dp of it
                                            // visible.
                                            val itemWidth = maxWidth * 0.75f

                                            LazyRow(
                                                modifier = Modifier.fillMaxSize(),
                                                horizontalArrangement = Arrangement.spacedBy(12.dp)
                                            ) {
                                                // The lead is dropped and the rest are grouped by
                                                // toListOfPairs; the second element of each pair is
                                                // nullable.
                                                val chunkedArticles = article.drop(1).toListOfPairs()
                                                items(chunkedArticles) { (article1, article2) ->
                                                    Column(
                                                        modifier = Modifier
                                                            .width(itemWidth)
                                                            .fillMaxHeight()
                                                    ) {
                                                        // Both halves weigh 1f, so two entries split the
                                                        // column evenly. A lone article1 is the only
                                                        // weighted child and takes the full height.
                                                        article1.ui(false, Modifier.weight(1f))
                                                        article2?.ui(false, Modifier.weight(1f))
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            else -> {
                                // Unlike variant 1, the title gets no bottom padding here.
                                TitleStarBlock(stateTitle)
                                // Weight 1f gives this row all the height left under the title.
                                // Because variant 1 is handled above, articlePadding here is
                                // always 12.
                                Row(
                                    modifier = Modifier
                                        .weight(1f)
                                        .padding(vertical = articlePadding.dp),
                                    horizontalArrangement = Arrangement.spacedBy(16.dp)
                                ) {
                                    // This weight reads articles.size, the raw input list, not the
                                    // mapped entries. Example: with 5 input articles the lead gets
                                    // 40 instead of 50.
                                    article.first().ui(
                                        true,
                                        Modifier.weight(if (articles.size <= 3) 50f else 40f)
                                    )
                                    // The divider is 1.5.dp wide and uses the same contentColor
                                    // fallback as the horizontal one.
                                    VerticalDivider(
                                        thickness = 1.5f.dp,
                                        color = contentColor?.let { Color(it) } ?: colorResource(R.color.starblock_content)
                                    )

                                    // The right-hand side is built from the mapped entry count.
                                    // Counts 2 to 5 have fixed shapes; any other count, including
                                    // 1, uses the snapping pager.
                                    when (article.size) {
                                        2 -> {
                                            // With two entries the second is also drawn as a lead
                                            // (true) at weight 50, so the two sides split the row
                                            // roughly in half.
                                            article[1].ui(true, Modifier.weight(50f))
                                        }
                                        3 -> {
                                            if (variant == 2) {
                                                // Variant 2 stacks the two secondaries in a
                                                // weight-50 column with 64.dp of end padding.
                                                Column(
                                                    modifier = Modifier
                                                        .fillMaxHeight()
                                                        .weight(50f)
                                                        .padding(end = 64.dp),
                                                    verticalArrangement = Arrangement.spacedBy(8.dp),
                                                    horizontalAlignment = Alignment.CenterHorizontally
                                                ) {
                                                    article[1].ui(false, Modifier.weight(50f))
                                                    article[2].ui(false, Modifier.weight(50f))
                                                }
                                            } else {
                                                // Otherwise, a non-filling column weighs 50 against
                                                // a spacer's 40. The secondaries therefore get at
                                                // most about 50/90 of the right side's width, and
                                                // the rest stays empty.
                                                Row(
                                                    modifier = Modifier
                                                        .fillMaxHeight()
                                                        .weight(50f)
                                                ) {
                                                    Column(
                                                        modifier = Modifier
                                                            .fillMaxHeight()
                                                            .weight(50f, false),
                                                        verticalArrangement = Arrangement.spacedBy(16.dp),
                                                        horizontalAlignment = Alignment.CenterHorizontally
                                                    ) {
                                                        article[1].ui(false, Modifier.fillMaxWidth().weight(50f))
                                                        article[2].ui(false, Modifier.fillMaxWidth().weight(50f))
                                                    }
                                                    Spacer(Modifier.weight(40f))
                                                }
                                            }
                                        }
                                        4 -> {
                                            if (variant == 2) {
                                                // Variant 2 with four entries: article[1] takes the
                                                // top 60% of the column, and articles 2 and 3 share
                                                // the bottom 40% side by side.
                                                Column(
                                                    modifier = Modifier
                                                        .fillMaxHeight()
                                                        .weight(40f)
                                                        .padding(end = 16.dp),
                                                    horizontalAlignment = Alignment.CenterHorizontally
                                                ) {
                                                    article[1].ui(false, Modifier.fillMaxWidth().weight(60f))

                                                    Row(
                                                        modifier = Modifier
                                                            .fillMaxWidth()
                                                            .weight(40f),
                                                        verticalAlignment = Alignment.CenterVertically,
                                                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                                                    ) {
                                                        article[2].ui(false, Modifier.weight(50f))
                                                        article[3].ui(false, Modifier.weight(50f))
                                                    }
                                                }
                                            } else {
                                                // The entries fill two columns from top to bottom: 1
                                                // top-left, 2 bottom-left, 3 top-right, with an
                                                // empty bottom-right cell.
                                                Column(
                                                    modifier = Modifier
                                                        .fillMaxHeight()
                                                        .weight(45f)
                                                        .padding(end = 16.dp),
                                                    verticalArrangement = Arrangement.spacedBy(8.dp),
                                                    horizontalAlignment = Alignment.CenterHorizontally
                                                ) {
                                                    Row(
                                                        modifier = Modifier
                                                            .fillMaxWidth()
                                                            .weight(50f),
                                                        verticalAlignment = Alignment.CenterVertically
                                                    ) {
                                                        article[1].ui(false, Modifier.weight(50f))
                                                        article[3].ui(false, Modifier.weight(50f))
                                                    }

                                                    Row(
                                                        modifier = Modifier
                                                            .fillMaxWidth()
                                                            .weight(50f),
                                                        verticalAlignment = Alignment.CenterVertically
                                                    ) {
                                                        article[2].ui(false, Modifier.weight(50f))
                                                        // The spacer keeps article[2] at half width, lined
                                                        // up under article[1].
                                                        Spacer(Modifier.weight(50f))
                                                    }
                                                }
                                            }
                                        }
                                        5 -> {
                                            if (variant == 2) {
                                                // Four secondaries form a 2×2 grid in the same
                                                // top-to-bottom order: [1][3] over [2][4]. Variant 2
                                                // centres the cells and uses 28.dp of end padding.
                                                Column(
                                                    modifier = Modifier
                                                        .fillMaxHeight()
                                                        .weight(50f)
                                                        .padding(end = 28.dp),
                                                    horizontalAlignment = Alignment.CenterHorizontally
                                                ) {
                                                    Row(
                                                        modifier = Modifier
                                                            .fillMaxWidth()
                                                            .weight(50f),
                                                        horizontalArrangement = Arrangement.Center
                                                    ) {
                                                        article[1].ui(false, Modifier.weight(50f))
                                                        article[3].ui(false, Modifier.weight(50f))
                                                    }

                                                    Row(
                                                        modifier = Modifier
                                                            .fillMaxWidth()
                                                            .weight(50f),
                                                        horizontalArrangement = Arrangement.Center
                                                    ) {
                                                        article[2].ui(false, Modifier.weight(50f))
                                                        article[4].ui(false, Modifier.weight(50f))
                                                    }
                                                }
                                            } else {
                                                // The same 2×2 grid, here with 24.dp between rows,
                                                // 44.dp between cells and 40.dp of end padding.
                                                Column(
                                                    modifier = Modifier
                                                        .fillMaxHeight()
                                                        .weight(50f)
                                                        .padding(end = 40.dp),
                                                    verticalArrangement = Arrangement.spacedBy(24.dp),
                                                    horizontalAlignment = Alignment.CenterHorizontally
                                                ) {
                                                    Row(
                                                        modifier = Modifier
                                                            .fillMaxWidth()
                                                            .weight(50f),
                                                        verticalAlignment = Alignment.CenterVertically,
                                                        horizontalArrangement = Arrangement.spacedBy(44.dp)
                                                    ) {
                                                        article[1].ui(false, Modifier.weight(50f))
                                                        article[3].ui(false, Modifier.weight(50f))
                                                    }

                                                    Row(
                                                        modifier = Modifier
                                                            .fillMaxWidth()
                                                            .weight(50f),
                                                        verticalAlignment = Alignment.CenterVertically,
                                                        horizontalArrangement = Arrangement.spacedBy(44.dp)
                                                    ) {
                                                        article[2].ui(false, Modifier.weight(50f))
                                                        article[4].ui(false, Modifier.weight(50f))
                                                    }
                                                }
                                            }
                                        }
                                        else -> {
                                            // The pager takes weight 60 of the row against the
                                            // lead's 40 or 50.
                                            BoxWithConstraints(
                                                modifier = Modifier.weight(60f)
                                            ) {
                                                // Each page is half the pager width, so two pages
                                                // are on screen at once.
                                                val itemWidth = (this.maxWidth / 2)

                                                Column(modifier = Modifier.fillMaxSize()) {
                                                    val chunkedArticles = article.drop(1).toListOfPairs()

                                                    // The snap provider is remembered on listState, so
                                                    // it is only rebuilt when the list state changes.
                                                    val listState = rememberLazyListState()
                                                    val snapLayoutInfoProvider = remember(listState) {
                                                        // With SnapPosition.End, a fling settles with an
                                                        // item aligned to the end of the row.
                                                        SnapLayoutInfoProvider(
                                                            listState,
                                                            SnapPosition.End
                                                        )
                                                    }
                                                    val flingBehavior =
                                                        rememberSnapFlingBehavior(snapLayoutInfoProvider)
                                                    // Page whose item is closest to the start of the row
                                                    val selectedIndex by remember {
                                                        // derivedStateOf reads the layout info and only
                                                        // notifies readers when the chosen index changes.
                                                        // minByOrNull picks the visible item whose offset is
                                                        // nearest 0, and an empty visible list gives 0.
                                                        derivedStateOf {
                                                            listState.layoutInfo.visibleItemsInfo
                                                                .minByOrNull {
                                                                    abs(it.offset)
                                                                }?.index ?: 0
                                                        }
                                                    }

                                                    LazyRow(
                                                        modifier = Modifier.weight(1f),
                                                        state = listState,
                                                        flingBehavior = flingBehavior
                                                    ) {
                                                        // The key is the page's position in chunkedArticles.
                                                        itemsIndexed(
                                                            chunkedArticles,
                                                            key = { index, _ -> index }
                                                        ) { _, (article1, article2) ->
                                                            Column(
                                                                modifier = Modifier
                                                                    .width(itemWidth)
                                                                    .fillMaxHeight()
                                                            ) {
                                                                article1.ui(false, Modifier.weight(1f))
                                                                article2?.ui(false, Modifier.weight(1f))
                                                            }
                                                        }
                                                    }

                                                    // Page indicator dots
                                                    Row(
                                                        modifier = Modifier
                                                            .fillMaxWidth()
                                                            .padding(horizontal = 16.dp, vertical = 4.dp)
                                                    ) {
                                                        // This weighted spacer pushes the dots to the right
                                                        // end of the row.
                                                        Spacer(Modifier.weight(1f))
                                                        // There is one dot fewer than pages. With two
                                                        // half-width pages visible, the first visible page
                                                        // can only be 0 to size-2. Example: 3 pages give 2
                                                        // dots, for first-visible index 0 or 1. With no
                                                        // pages the count is negative and repeat draws
                                                        // nothing.
                                                        repeat(chunkedArticles.size - 1) { index ->
                                                            val dotColor by animateColorAsState(
                                                                if (selectedIndex == index) Color.White
                                                                else Color.LightGray.copy(alpha = 0.5f)
                                                            )
                                                            // The dot is an 8.dp circle whose colour animates
                                                            // between white for the selected index and
                                                            // half-transparent light grey.
                                                            Box(
                                                                modifier = Modifier
                                                                    .padding(horizontal = 4.dp, vertical = 2.dp)
                                                                    .clip(CircleShape)
                                                                    .background(dotColor)
                                                                    .size(8.dp)
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
