package com.tallevel.noticiasplay.detail.ui.screens

/**
 * Predicado que indica si el conteo de articulos sigue en cero.
 */
internal class ZeroCountPredicate : suspend (Int) -> Boolean {
    /**
     * Used by dropWhile: true only for zero, so leading empty counts are skipped.
     */
    override suspend fun invoke(count: Int): Boolean {
        return count == 0
    }
}
