/*
 * Shows the covers in a horizontally scrolling lazy row and reports which cover was tapped by its
 * index.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.previous_editions.components.covers

import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import com.tallevel.noticiasplay.printed_edition.presentation.previous_editions.model.PreviousEditionCover

@Composable
fun CoversRow(
    covers: List<PreviousEditionCover>,
    isTablet: Boolean,
    onClick: (index: Int) -> Unit
) {
    // reverseLayout puts index 0 at the end edge, where the row starts out.
    LazyRow(reverseLayout = true) {
        // Keys must be unique, so every cover needs a distinct imageUrl. The index passed up is
        // the position in covers.
        itemsIndexed(covers, key = { _, cover -> cover.imageUrl }) { index, cover ->
            Cover(
                cover = cover,
                onClick = { onClick(index) },
                isTablet = isTablet
            )
        }
    }
}
