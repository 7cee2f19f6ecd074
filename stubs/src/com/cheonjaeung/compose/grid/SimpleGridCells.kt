// Stand-in for SimpleGridCells of the compose-grid library (com.cheonjaeung.compose.grid, served by no
// registry): how many columns a grid has, a fixed count or as many as fit at a minimum width.
package com.cheonjaeung.compose.grid

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

sealed class SimpleGridCells {
    /** The number of columns in availableSize pixels, columns spacing pixels apart. */
    internal abstract fun Density.columnCount(availableSize: Int, spacing: Int): Int

    /** Exactly count columns sharing the width. */
    class Fixed(private val count: Int) : SimpleGridCells() {
        override fun Density.columnCount(availableSize: Int, spacing: Int): Int = count.coerceAtLeast(1)
    }

    /** As many columns as fit at minSize or wider, sharing the width. */
    class Adaptive(private val minSize: Dp) : SimpleGridCells() {
        override fun Density.columnCount(availableSize: Int, spacing: Int): Int =
            ((availableSize + spacing) / (minSize.roundToPx() + spacing).coerceAtLeast(1)).coerceAtLeast(1)
    }
}
