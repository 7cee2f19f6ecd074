/*
 * Shows printed-edition pages as a horizontal scrolling row of 200 by 360 dp images, preceded by a
 * blank spacer so the first page starts centred. Tapping a page reports its position in the pages
 * list.
 */
package com.tallevel.noticiasplay.printed_edition.printed_issue.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

/**
 * Callers may pass their own state to scroll or observe the row; any index they use must count the
 * spacer item.
 */
@Composable
fun PrintedIssue(
    pages: List<String>,
    state: LazyListState = rememberLazyListState(),
    onClick: (index: Int) -> Unit,
) {

    // Leading space that centres the first 200dp-wide page on screen
    val spacerWidth = (LocalConfiguration.current.screenWidthDp - 200) / 2

    LazyRow(
        Modifier.padding(bottom = 8.dp),
        state = state,
        reverseLayout = false,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Bottom,
    ) {

        // The spacer is row item 0, so page n sits at row index n + 1 in state.
        item {
            // For example, a 400 dp wide screen gives (400 - 200) / 2 = 100 dp.
            Spacer(modifier = Modifier.width(spacerWidth.dp))
        }

        // This index counts only pages, not the spacer, so the first page reports 0.
        itemsIndexed(pages) { index, page ->

            PrintedPage(
                imageUrl = page,
                modifier = Modifier
                    .size(200.dp, 360.dp)
                    .padding(horizontal = 8.dp)
                    .padding(top = 8.dp),
                onClick = { onClick(index) }
            )
        }

    }

}
