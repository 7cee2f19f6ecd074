package com.tallevel.noticiasplay.search.presentation

import com.tallevel.noticiasplay.search.presentation.models.SearchModule

// Maps the module id to its search type code; unknown ids map to 10
fun SearchModule.toSearchType() : Int {
    // Ids 0 and 1 keep their value; the others are remapped, e.g. module 2 searches with type 9.
    return when (id) {
        0 -> 0
        1 -> 1
        2 -> 9
        3 -> 5
        4 -> 7
        5 -> 3
        6 -> 4
        else -> 10
    }
}
