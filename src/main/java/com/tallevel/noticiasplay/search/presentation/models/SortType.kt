package com.tallevel.noticiasplay.search.presentation.models

/**
 * What a sort option orders the results by; SortButton picks the option's leading icon from it.
 */
enum class SortType {
    Date,
    Relevance
}
