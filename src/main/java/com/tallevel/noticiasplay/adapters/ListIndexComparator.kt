package com.tallevel.noticiasplay.adapters

import kotlin.Pair

// Compares a pair's list index (first) with the searched index
internal class ListIndexComparator(private val listIndex: Int) : (Pair<Int, Int>) -> Int {
    /**
     * Returns -1, 0 or 1, so List.binarySearch can use it on pairs sorted by first.
     */
    override fun invoke(it: Pair<Int, Int>) = when {
        it.first == listIndex -> 0
        it.first < listIndex -> -1
        else -> 1
    }
}
