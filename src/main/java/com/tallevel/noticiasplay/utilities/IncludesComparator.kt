package com.tallevel.noticiasplay.utilities

import com.tallevel.grdroid.objects.Indexable
import java.util.Comparator

class IncludesComparator : Comparator<Indexable> {
    /**
     * @return int Positivo si el index L > index R, negativo si el
     * index L < index R; si los indexes son iguales, compara por posicion.
     * @param li objeto
     * @param ri objeto
     */
    override fun compare(li: Indexable, ri: Indexable): Int {
        // Sorts ascending by index, then by position when the indexes are equal.
        val compareIndex = li.index - ri.index

        return if (compareIndex == 0) {
            li.position - ri.position
        } else compareIndex
    }
}
