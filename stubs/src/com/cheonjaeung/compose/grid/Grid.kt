// Stand-in for VerticalGrid and Grid of the compose-grid library (com.cheonjaeung.compose.grid, served by
// no registry): a non-lazy grid on Compose's Layout. The children fill the cells row by row, left to right;
// every cell of a row has the row's width share, a row is as tall as its tallest child.
package com.cheonjaeung.compose.grid

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth

@Composable
fun VerticalGrid(
    columns: SimpleGridCells,
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    content: @Composable () -> Unit,
) {
    Layout(content = content, modifier = modifier) { measurables, constraints ->
        val hSpacing = horizontalArrangement.spacing.roundToPx()
        val vSpacing = verticalArrangement.spacing.roundToPx()
        val count = with(columns) {
            columnCount(if (constraints.hasBoundedWidth) constraints.maxWidth else 0, hSpacing)
        }
        // Without a width limit each cell is as wide as the widest child.
        val fixedCellWidth = if (constraints.hasBoundedWidth) {
            ((constraints.maxWidth - hSpacing * (count - 1)) / count).coerceAtLeast(0)
        } else {
            -1
        }
        val placeables = measurables.map {
            it.measure(if (fixedCellWidth >= 0) Constraints.fixedWidth(fixedCellWidth) else Constraints())
        }
        val cellWidth = if (fixedCellWidth >= 0) fixedCellWidth else placeables.maxOfOrNull { it.width } ?: 0
        val rows = placeables.chunked(count)
        val rowHeights = rows.map { row -> row.maxOf { it.height } }.toIntArray()
        val width = constraints.constrainWidth(cellWidth * count + hSpacing * (count - 1))
        val height = constraints.constrainHeight(rowHeights.sum() + vSpacing * (rows.size - 1).coerceAtLeast(0))
        val xs = IntArray(count)
        with(horizontalArrangement) { arrange(width, IntArray(count) { cellWidth }, layoutDirection, xs) }
        val ys = IntArray(rows.size)
        with(verticalArrangement) { arrange(height, rowHeights, ys) }
        layout(width, height) {
            rows.forEachIndexed { r, row ->
                row.forEachIndexed { c, placeable -> placeable.place(xs[c], ys[r]) }
            }
        }
    }
}

@Composable
fun Grid(
    cells: SimpleGridCells,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    VerticalGrid(columns = cells, modifier = modifier, content = content)
}
