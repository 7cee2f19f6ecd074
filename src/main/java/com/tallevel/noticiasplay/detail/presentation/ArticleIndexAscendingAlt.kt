/*
 * Orders Indexable items by their index field alone.
 */
package com.tallevel.noticiasplay.detail.presentation

import com.tallevel.grdroid.objects.Indexable

/**
 * Filtro para ordenar por indice ascendente
 **/
class ArticleIndexAscendingAlt : Comparator<Indexable> {
    override fun compare(
        a: Indexable,
        b: Indexable
    ): Int {
        // Negative when a's index is lower, e.g. 2 against 5.
        return a.index.compareTo(b.index)
    }
}
