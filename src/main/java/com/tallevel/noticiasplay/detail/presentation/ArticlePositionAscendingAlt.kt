/*
 * Orders Indexable items by their position field alone.
 */
package com.tallevel.noticiasplay.detail.presentation

import com.tallevel.grdroid.objects.Indexable

/**
 * Filtro para ordenar por posición ascendente
 **/
class ArticlePositionAscendingAlt : Comparator<Indexable> {
    override fun compare(
        a: Indexable,
        b: Indexable
    ): Int {
        // Negative when a's position is lower, e.g. 1 against 4.
        return a.position.compareTo(b.position)
    }
}
