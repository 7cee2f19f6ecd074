/*
 * Reports whether a list shows its last item, and whether its first item has scrolled away.
 */
package com.tallevel.noticiasplay.core.presentation.util

import androidx.compose.foundation.lazy.LazyListState

val LazyListState.reachedEnd: Boolean
    get() = layoutInfo.totalItemsCount != 0 && layoutInfo.visibleItemsInfo.last().index == layoutInfo.totalItemsCount - 1

val LazyListState.scrollStarted
    get() = firstVisibleItemIndex > 0
