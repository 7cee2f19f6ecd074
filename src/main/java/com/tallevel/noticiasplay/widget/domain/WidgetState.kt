/*
 * Serializable snapshot of what a widget shows: its title, loading and error flags, its articles,
 * and nullable local image URIs keyed by string.
 */
package com.tallevel.noticiasplay.widget.domain

import kotlinx.serialization.Serializable

@Serializable
data class WidgetState(
    val title: String,
    val loading: Boolean,
    val articles: List<WidgetArticle>,
    val localImagesUris: Map<String, String?> = emptyMap(),
    val error: Boolean
) {
    companion object {
        /**
         * Empty starting state with a blank title, no articles or images, and neither loading nor
         * error set.
         */
        fun defaultValue() = WidgetState(
            title = "",
            loading = false,
            articles = emptyList(),
            localImagesUris = emptyMap(),
            error = false
        )
    }
}
