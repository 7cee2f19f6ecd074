/*
 * Converts an ArticuloBase into a Suggestion.
 */
package com.tallevel.noticiasplay.search.presentation.models

import com.tallevel.content.domain.articles.ArticuloBase

/**
 * The header falls back from categoria to fechaPub, then to an empty string.
 */
fun ArticuloBase.toSuggestion() =
    Suggestion(
        id = this.id,
        imageUrl = this.imagenUrl ?: "",
        header = this.categoria ?: this.fechaPub ?: "",
        title = this.titulo ?: ""
    )
