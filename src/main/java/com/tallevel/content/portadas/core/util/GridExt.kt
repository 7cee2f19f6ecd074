package com.tallevel.content.portadas.core.util

import com.tallevel.content.portadas.core.models.FeedArticleCell

/**
 * Cells are separated by spaces and rows by newlines. Width is taken from the first row.
 */
fun Array<IntArray>.toDisplayable(): String {
    var result = ""
    for (rowIndex in indices) {
        if (rowIndex != 0) result += "\n"
        for (colIndex in first().indices) {
            result += if (colIndex == 0) "${this[rowIndex][colIndex]}"
            else " ${this[rowIndex][colIndex]}"
        }
    }
    return result
}

/**
 * Mutates this grid in place and returns it. Cells holding 0 are free. Children with position 0 or
 * less are skipped. Lower positions claim the earliest free top-left slot, and a child that fits
 * nowhere is left unplaced.
 */
fun Array<IntArray>.fillIndices(children: List<FeedArticleCell>): Array<IntArray> {
    // Also keeps first() from throwing on an empty grid.
    if (this.isEmpty()) return this

    // Sort positioned children by their assigned position
    val sortedChilden = children.filter { it.position > 0 }.sortedBy { it.position }

    for (child in sortedChilden) {
        var placed = false

        // Try to place the child in the first available area
        for (rowIndex in this.indices) {
            for (colIndex in this.first().indices) {
                if (canPlaceAt(rowIndex, colIndex, child)) {
                    // Place the child at the calculated position
                    for (yOffset in 0 until child.ySpan) {
                        for (xOffset in 0 until child.xSpan) {
                            this[rowIndex + yOffset][colIndex + xOffset] = child.position
                        }
                    }

                    placed = true
                    break
                }
            }
            if (placed) break
        }
    }

    return this
}

fun Array<IntArray>.canPlaceAt(row: Int, column: Int, child: FeedArticleCell): Boolean {
    // Check if the child's span fits within the grid
    if (row + child.ySpan > this.size || column + child.xSpan > this.first().size) {
        return false
    }

    // Check if the required space is free
    for (y in row until row + child.ySpan) {
        for (x in column until column + child.xSpan) {
            if (this[y][x] != 0) { // Compare with 0 for unassigned slots
                return false
            }
        }
    }

    return true
}
