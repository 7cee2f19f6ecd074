/*
 * Immutable snapshot of the search screen's inputs; the defaults give a collapsed panel, an empty
 * query and dates, and sections "Todas".
 */
package com.tallevel.noticiasplay.search.ui

import com.tallevel.noticiasplay.R

data class SearchState(
    val isExpanded: Boolean = false,
    val searchQuery: String = "",
    val fromDate: String = "",
    val toDate: String = "",
    val sections: String = "Todas",
    val sectionsLabelRes: Int = R.string.busqueda_lyt_txt_secciones,
    val theme: Int = R.color.colorPrimary
)
