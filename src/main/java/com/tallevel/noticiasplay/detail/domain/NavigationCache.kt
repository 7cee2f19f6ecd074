/*
 * Stores, reads and removes article lists keyed by navigation id, and get's result is nullable.
 */
package com.tallevel.noticiasplay.detail.domain

import com.tallevel.content.domain.articles.ArticuloBase

interface NavigationCache {
    fun get(navId: String): List<ArticuloBase>?
    fun put(navId: String, articles: List<ArticuloBase>)
    fun remove(navId: String)
}
