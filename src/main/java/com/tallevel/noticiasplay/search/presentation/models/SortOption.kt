package com.tallevel.noticiasplay.search.presentation.models

/**
 * isSelected is mutable and takes part in equals and hashCode.
 */
data class SortOption(val label: String, val iconRes: Int, var isSelected: Boolean)
