package com.tallevel.noticiasplay.detail.presentation

import com.tallevel.grdroid.objects.Indexable

/**
* Filtro para ordenar por posición ascendente
* */
class ArticlePositionAscending : Comparator<Indexable> {
    /**
     * Sorts by position, not index; ties keep input order under stable sorts.
     */
    override fun compare(
        a: Indexable, b: Indexable
    ): Int = a.position.compareTo(b.position)
}
