/*
 * True once the grid's last item is among the visible items; false when empty.
 */
package com.tallevel.noticiasplay.core.presentation.util

import androidx.compose.foundation.lazy.grid.LazyGridState

val LazyGridState.reachedEnd: Boolean
    get() = layoutInfo.totalItemsCount != 0 && layoutInfo.visibleItemsInfo.last().index == layoutInfo.totalItemsCount - 1
