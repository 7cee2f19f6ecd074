/*
 * Kinds a SearchResult can take; results of any unmatched subtype map to BASE.
 */
package com.tallevel.noticiasplay.search.presentation.models

enum class SearchResultType {
    BASE,
    PHOTO,
    VIDEO,
    PRINTED
}
