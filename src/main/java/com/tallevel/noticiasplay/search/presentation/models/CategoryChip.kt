/*
 * One selectable search category; the mutable isSelected also counts in equals.
 */
package com.tallevel.noticiasplay.search.presentation.models

data class CategoryChip(val label: String, val id: String, val totalResults: Int, var isSelected: Boolean)
