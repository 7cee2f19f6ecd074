package com.tallevel.noticiasplay.search.presentation.models

/**
 * isSelected is mutable and takes part in equals and hashCode. type and direction choose the icons
 * SortButton shows beside the label.
 */
data class SortOption(
    val label: String,
    val iconRes: Int,
    var isSelected: Boolean,
    val type: SortType = SortType.Date,
    val direction: SortDirection = SortDirection.None
)
