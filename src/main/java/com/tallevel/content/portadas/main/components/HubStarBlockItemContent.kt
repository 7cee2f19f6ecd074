/*
 * Draws one column of a horizontal lazy list from a list of article pairs. Each call reads the
 * pair at the given index and places it in a column of fixed width that fills the height. The
 * first article and the second article (or a spacer, when there is no second) split that height
 * equally.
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

/**
 * In each pair the first article is required and the second may be null; itemWidth is the same for
 * every column.
 */
internal class HubStarBlockItemContent(
    private val items: List<Pair<FeedArticle, FeedArticle?>>,
    private val itemWidth: Dp
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        with(scope) {

            // The index must lie within items, or the list access throws
            // IndexOutOfBoundsException.
            val pair = items[index]
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .width(itemWidth)
                    .fillMaxHeight()
                    .padding(horizontal = 10.dp, vertical = 0.dp),
            ) {

                // weight(1f) comes from the Column's scope; with both children at weight 1, each
                // gets half of the height left after the 16dp gap.
                pair.first.ui(
                    false,
                    Modifier
                        .fillMaxWidth()
                        .weight(1f))
                // Without a second article, a spacer keeps the first one at half height
                pair.second?.ui(
                    false,
                    Modifier
                        .fillMaxWidth()
                        .weight(1f))?: Spacer(
                    modifier = Modifier
                        .weight(1f))

            }

        }


    }
}
