/*
 * Orders articles by their hub position for a given column count, so a list sorted with it follows
 * that column layout.
 */
package com.tallevel.noticiasplay.portadas.data.repository

import com.tallevel.content.domain.articles.ArticuloBase

internal class ColumnPositionComparator(
    private val numberOfColumns: Int
) : Comparator<ArticuloBase> {
    /**
     * Throws when either article has a null hubInfo, so only articles carrying hub info may be
     * compared.
     */
    override fun compare(first: ArticuloBase, second: ArticuloBase): Int =
        compareValues(
            first.hubInfo!!.getPosByCols(numberOfColumns),
            second.hubInfo!!.getPosByCols(numberOfColumns)
        )
}
