/*
 * A search module with an integer id, a label and a selection flag.
 */
package com.tallevel.noticiasplay.search.presentation.models

data class SearchModule(val id: Int, val label: String, val selected: Boolean)
