/*
 * Renders one lazy-list cell that holds up to two feed articles stacked in a column of width
 * itemWidth. The pair is taken from items at the given index, so an index past items.size throws.
 * The first article and the second slot each take weight 1f, with a fixed 8.dp spacer between
 * them. When there is no second article, an empty weighted spacer takes its place.
 */
package com.tallevel.content.portadas.main.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.tallevel.content.portadas.core.models.FeedArticle

internal class HubStarItemContent(
    private val items: List<Pair<FeedArticle, FeedArticle?>>,
    private val itemWidth: Dp,
){
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val pair = items[index]
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .width(itemWidth)
                .padding(bottom = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The weighted slots share whatever height is left after the bottom padding and the
            // fixed spacer. For a 400.dp tall cell, each slot gets (400 - 8 - 8) / 2 = 192.dp.
            pair.first.ui(
                false,
                Modifier
                    .fillMaxWidth()
                    .weight(weight = 1f),
            )

            // This spacer has no weight, so its 8.dp is taken out before the two weighted slots
            // divide the remaining height.
            Spacer(modifier = Modifier.height(8.dp))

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
