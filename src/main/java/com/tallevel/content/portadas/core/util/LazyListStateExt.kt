/*
 * Derives end-reached and scroll-started flags from a LazyListState.
 */
package com.tallevel.content.portadas.core.util

import androidx.compose.foundation.lazy.LazyListState

val LazyListState.reachedEnd: Boolean
    get() =
        layoutInfo.totalItemsCount != 0 &&
                (layoutInfo.visibleItemsInfo.last().index == layoutInfo.totalItemsCount - 1)

/**
 * True once item 0 has scrolled fully off the top.
 */
val LazyListState.scrollStarted: Boolean get() = firstVisibleItemIndex > 0
