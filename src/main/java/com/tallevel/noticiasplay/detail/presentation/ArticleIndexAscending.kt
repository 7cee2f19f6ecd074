package com.tallevel.noticiasplay.detail.presentation

import com.tallevel.grdroid.objects.Indexable

/**
* Filtro para ordenar por indice ascendente
* */
class ArticleIndexAscending : Comparator<Indexable> {
    /**
     * Ties return 0, so a stable sort keeps their original order.
     */
    override fun compare(
        a: Indexable, b: Indexable
    ): Int = a.index.compareTo(b.index)
}
