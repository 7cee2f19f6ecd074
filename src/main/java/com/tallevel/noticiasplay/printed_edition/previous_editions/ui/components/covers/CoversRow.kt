/*
 * Lays out the covers in a horizontal lazy row scrolled by the caller's state, and reports each
 * tap by the cover's list index.
 */
package com.tallevel.noticiasplay.printed_edition.previous_editions.ui.components.covers

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.tallevel.noticiasplay.printed_edition.previous_editions.model.PreviousEditionCover

@Composable
fun CoversRow(
    covers: List<PreviousEditionCover>,
    listState: LazyListState,
    isTablet: Boolean,
    onClick: (Int) -> Unit,
) {
    // With reverseLayout, covers[0] sits at the row's end edge, so the first cover appears
    // rightmost in left-to-right layouts.
    LazyRow(
        state = listState,
        reverseLayout = true,
    ) {
        // Keys come from imageUrl, so each cover's URL must be unique in the list.
        itemsIndexed(covers, key = { _, cover -> cover.imageUrl }) { index, cover ->
            Cover(
                cover = cover,
                isTablet = isTablet,
                onClick = remember(onClick, index) { { onClick(index) } },
            )
        }
    }
}
