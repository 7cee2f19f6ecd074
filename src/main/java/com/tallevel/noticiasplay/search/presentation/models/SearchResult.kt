/*
 * One search hit with non-null text fields and a SearchResultType naming its kind.
 */
package com.tallevel.noticiasplay.search.presentation.models

data class SearchResult(
    val id: String,
    val imageUrl: String,
    val section: String,
    val date: String,
    val title: String,
    val content: String,
    val type: SearchResultType
)
