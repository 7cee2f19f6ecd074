/*
 * Holds an immutable snapshot of the search screen: expansion, query, editable dates and edition,
 * plus a separate set of criteria fields that is replaced as a whole.
 */
package com.tallevel.noticiasplay.fototienda.ui

data class FototiendaState(
    val isExpanded: Boolean = true,
    val isSearching: Boolean = false,
    val searchQuery: String = "",
    val fromDate: String = "",
    val toDate: String = "",
    val editions: String = "Todas",
    val totalResults: Int = 0,
    val fromDateCriteria: String = "",
    val toDateCriteria: String = "",
    val editionsCriteria: String = "Todas",
    val showCriteria: Boolean = false
)
