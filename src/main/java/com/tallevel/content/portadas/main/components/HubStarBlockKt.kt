/*
 * Builds the parts of a star block of articles: a header that shows an uppercase title over a
 * divider, and a mapping that turns each domain article into a feed item. The item's display type
 * depends on the layout, the variant, the article's position and how many articles there are.
 * transponerList reorders a list so that items filled down columns read across rows. The mapper
 * hands the same colors and click callback to every item, so one set of colors covers the whole
 * block.
 */
package com.tallevel.content.portadas.main.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.models.toContentType
import com.tallevel.content.portadas.core.models.FeedArticle
import com.tallevel.content.portadas.core.models.toStarBlockArticle
import com.tallevel.content.utils.scaleFont
import com.tallevel.ui.R

// Places the items, read column by column, into a row-major grid of
// numberRows x numberColumn; positions outside the list are skipped.
fun <T> transponerList(numberRows: Int, numberColumn: Int, list: List<T>): List<T> {
    // Every slot starts as the first item. The init lambda runs only for a non-empty list, so an
    // empty input returns an empty list without touching list[0].
    val result = MutableList(list.size) { list[0] }
    for (i in list.indices) {
        // Item i lands at row i % numberRows and column i / numberRows. With 2 rows, 3 columns and
        // six items, i = 1 goes to slot 3 and i = 2 to slot 1, which gives a0, a2, a4, a1, a3, a5.
        // numberRows must not be zero, or the modulo throws.
        val index = i % numberRows * numberColumn + i / numberRows
        // Keeps the write inside the list. With 2 rows, 3 columns and four items, i = 3 maps to
        // slot 4 and is dropped, so slot 2 is never written and keeps a0.
        if (index < list.size) {
            result[index] = list[i]
        }
    }
    return result
}

/**
 * Header of the block. A null ARGB color falls back to the shared starblock_content color
 * resource, and the title is cut to one ellipsized line.
 */
@Composable
fun TitleStarBlock(
    state: StateTitleStarBlock,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = state.title.uppercase(),
            color = state.headerColorArgb?.let { Color(it) } ?: colorResource(R.color.starblock_content),
            fontSize = 17.sp.scaleFont(state.fontScale),
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.titleMedium
        )
        HorizontalDivider(
            thickness = 2.dp,
            color = state.separatorColorArgb?.let { Color(it) } ?: colorResource(R.color.starblock_content)
        )
    }
}

/**
 * Marked composable although it draws nothing itself. It returns one feed item per article in
 * input order, and each item carries the list size and the variant as its column count.
 */
@Composable
fun mapperStarBlockArticles(
    variant: Int,
    articles: List<ArticuloBase>,
    compactMainNoteType: Int,
    compactSecondaryNoteType: Int,
    layout: Int,
    bigMainNoteType: Int,
    bigSecondaryNoteType: Int,
    titleColorArgb: Int?,
    sectionColorArgb: Int?,
    dateColorArgb: Int?,
    dateBackgroundColorArgb: Int?,
    summaryColorArgb: Int?,
    onClickArticle: (Int, Int?) -> Unit
): List<FeedArticle> {
    // Layout 2 ignores position and list size: every article gets mode 3 and typography 2.
    return articles.mapIndexed { index, art ->
        if (layout == 2) {
            // Returning from the lambda here skips the position rules below.
            return@mapIndexed art.toStarBlockArticle(
                type = 3,
                contentType = art.tipo.toContentType(),
                columns = variant,
                typeTipoFormatoFlex = 2,
                size = articles.size,
                isMain = false,
                sectionColorArgb = sectionColorArgb,
                dateColorArgb = dateColorArgb,
                dateBackgroundColorArgb = dateBackgroundColorArgb,
                titleColorArgb = titleColorArgb,
                summaryColorArgb = summaryColorArgb,
                onAction = { position, id -> onClickArticle(position, id) }
            )
        }
        // Worked example: variant 2 with four articles gives the lead bigMainNoteType with the
        // main flag set, the second article type 1, and the last two bigSecondaryNoteType.
        when (index) {
            // The lead takes compactMainNoteType only in variant 1 and bigMainNoteType otherwise. It
            // is flagged as middle when there are exactly two articles or the variant is not 1.
            0 -> art.toStarBlockArticle(
                type = if (variant == 1) compactMainNoteType else bigMainNoteType,
                contentType = art.tipo.toContentType(),
                columns = variant,
                typeTipoFormatoFlex = 1,
                size = articles.size,
                isMain = articles.size == 2 || variant != 1,
                sectionColorArgb = sectionColorArgb,
                dateColorArgb = dateColorArgb,
                dateBackgroundColorArgb = dateBackgroundColorArgb,
                titleColorArgb = titleColorArgb,
                summaryColorArgb = summaryColorArgb,
                onAction = { position, id -> onClickArticle(position, id) }
            )

            else -> art.toStarBlockArticle(
                type = when(articles.size) {
                            // With four articles outside variant 1, the second one gets type 1
                            // and the rest get bigSecondaryNoteType.
                            4 -> if (variant == 1) {
                                compactSecondaryNoteType
                            } else {
                                if (index == 1) 1
                                else bigSecondaryNoteType
                            }
                            5 -> if (variant == 1) compactSecondaryNoteType else bigSecondaryNoteType
                            // With three articles outside variant 1, both followers take type 1,
                            // as a pair would.
                            3 -> if (variant == 1) compactSecondaryNoteType else 1
                            // A pair always splits into type 1 each, whatever the variant.
                            2 -> 1
                            else -> if (variant == 1) compactSecondaryNoteType else bigSecondaryNoteType
                },
                contentType = art.tipo.toContentType(),
                columns = variant,
                typeTipoFormatoFlex = 1,
                size = articles.size,
                isMain = articles.size == 2 && index == 1,
                sectionColorArgb = sectionColorArgb,
                dateColorArgb = dateColorArgb,
                dateBackgroundColorArgb = dateBackgroundColorArgb,
                titleColorArgb = titleColorArgb,
                summaryColorArgb = summaryColorArgb,
                onAction = { position, id -> onClickArticle(position, id) }
            )
        }
    }
}

@Composable
@Preview(showBackground = true, backgroundColor = 0xFFFFFF)
private fun HubStarBlockPreview() {
    TODO()
}
