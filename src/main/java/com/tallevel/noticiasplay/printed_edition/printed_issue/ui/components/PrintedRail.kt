/*
 * Shows a horizontally scrolling row of printed-page thumbnails, each built from a pair of an
 * image URL and a cut flag, and reports taps by the page's position in the list. Callers may pass
 * their own LazyListState to read or drive the scroll position.
 */
package com.tallevel.noticiasplay.printed_edition.printed_issue.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun PrintedRail(
    pages: List<Pair<String, Boolean>>,
    modifier: Modifier = Modifier, // Customize the whole rail's properties
    state: LazyListState = rememberLazyListState(), // Control the items inside the rail
    onClick: (page: Int) -> Unit,
) {
    LazyRow(
        modifier = modifier,
        state = state,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The index is the zero-based position in pages, so tapping the third thumbnail calls
        // onClick(2).
        itemsIndexed(pages) { index, pair ->
            PrintedRailPage(
                imageUrl = pair?.first,
                cut = pair?.second ?: false,
                modifier = Modifier
                    .size(148.dp)
                    .padding(end = 8.dp), //Each page item customization
                onClick = { onClick(index) },
            )
        }
    }
}

/**
 * Renders the rail with four pages, none of them marked as cut.
 */
@Preview
@Composable
fun PrintedRailPreview() {
    PrintedRail(
        pages =
            listOf(
                "" to false,
                "" to false,
                "" to false,
                "" to false,
            ),
        onClick = {},
    )
}
