/*
 * Shows a horizontal, scrollable row of printed-page thumbnails, each 200 by 360 dp, led by a
 * spacer sized from the window width. Each pair in pages supplies a remote URL and a local
 * fallback for one page, and a tap reports that page's index to the caller. Callers may pass their
 * own LazyListState to observe or drive scrolling.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.components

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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.dp

@Composable
fun PrintedIssue(
    pages: List<Pair<String?, String?>>,
    modifier: Modifier = Modifier,
    state: LazyListState = rememberLazyListState(),
    onClick: (Int) -> Unit
) {
    // Full window width converted from pixels to dp with the current density, not the row's own
    // measured width.
    val pageWidth = with(LocalDensity.current) {
        LocalWindowInfo.current.containerSize.width
            .toDp()
    }

    // Leading space that places the first page in the middle of the window
    val padding = pageWidth / 2 - 200.dp / 2 - 8.dp

    LazyRow(
        modifier.padding(bottom = 8.dp),
        state = state,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Bottom
    ) {
        // With a 400 dp window this spacer is 400/2 − 100 − 8 = 92 dp wide.
        item {
            Spacer(Modifier.width(padding))
        }
        // The index given to onClick counts pages only, while LazyListState indices are one higher
        // because the spacer is item 0.
        itemsIndexed(pages) { index, (url, localUri) ->
            PrintedPage(
                imageUrl = url,
                fallbackUrl = localUri,
                modifier = Modifier
                    .size(width = 200.dp, height = 360.dp)
                    .padding(horizontal = 8.dp)
                    .padding(top = 8.dp),
                onClick = remember(onClick, index) { { onClick(index) } })
        }
    }
}
