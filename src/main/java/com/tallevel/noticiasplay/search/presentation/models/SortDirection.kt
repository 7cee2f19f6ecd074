package com.tallevel.noticiasplay.search.presentation.models

/**
 * The order of a sort option; SortButton shows an up arrow for Ascending, a down arrow for
 * Descending, and no icons for None.
 */
enum class SortDirection {
    Ascending,
    Descending,
    None
}
