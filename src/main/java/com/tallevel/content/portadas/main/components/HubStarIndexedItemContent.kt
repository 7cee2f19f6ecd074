/*
 * Renders one lazy-list cell that stacks up to two feed articles in a column of fixed width. The
 * caller passes only a cell index, and the class looks up the matching pair in the list it was
 * built with. It draws the first article, then either the second article or an empty spacer. Both
 * slots take the same weight, so they share the column height evenly.
 */
package com.tallevel.content.portadas.main.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.tallevel.content.portadas.core.models.FeedArticle

internal class HubStarIndexedItemContent(
    private val items: List<Pair<FeedArticle, FeedArticle?>>,
    private val itemWidth: Dp,
){

    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The lookup throws IndexOutOfBoundsException for an index outside items, so the item
        // count given to the lazy list must equal items.size.
        val pair = items[index]
        Column(
            modifier = Modifier
                .width(itemWidth)
                .fillMaxHeight()
                .padding(horizontal = 10.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Each slot has weight 1f, so the two slots split the height left after the 16.dp gap.
            // For a 400.dp column, each slot gets (400 - 16) / 2 = 192.dp.
            pair.first.ui(
                false,
                Modifier
                    .fillMaxWidth()
                    .weight(weight = 1f),
            )

            if (pair.second != null) {
                pair.second!!.ui(
                    false,
                    Modifier
                        .fillMaxWidth()
                        .weight(weight = 1f),
                )
            } else {
                // Keeps the column's two-slot layout when there is no second article
                Spacer(
                    modifier = Modifier
                        .weight(weight = 1f),
                )
            }
        }
    }

}
