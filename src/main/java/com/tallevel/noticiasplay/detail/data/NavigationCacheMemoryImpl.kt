/*
 * Holds article lists in memory for the whole process, keyed by navId; an entry stays until it is
 * removed or the process ends.
 */
package com.tallevel.noticiasplay.detail.data

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.noticiasplay.detail.domain.NavigationCache

object NavigationCacheMemoryImpl: NavigationCache {
    /**
     * A LinkedHashMap keeps insertion order, and a put with an existing navId replaces that list.
     */
    private val _cache: MutableMap<String, List<ArticuloBase>> = LinkedHashMap()

    override fun put(navId: String, articles: List<ArticuloBase>) {
        _cache[navId] = articles
    }

    /**
     * Returns null for an unknown navId.
     */
    override fun get(navId: String): List<ArticuloBase>? = _cache[navId]

    override fun remove(navId: String) {
        _cache.remove(navId)
    }
}
