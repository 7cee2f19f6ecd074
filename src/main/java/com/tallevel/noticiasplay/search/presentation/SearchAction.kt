/*
 * Lists each input the search screen can send as a sealed class, so a `when` over it can check
 * every case at compile time. Actions with no input are data objects. The others carry the query
 * text, a category or publication chip, a module, a sort index, a checked flag or a nullable date
 * in milliseconds.
 */
package com.tallevel.noticiasplay.search.presentation

import com.tallevel.noticiasplay.search.presentation.models.CategoryChip
import com.tallevel.noticiasplay.search.presentation.models.SearchModule

sealed class SearchAction {
    data class ChangeQuery(val query: String) : SearchAction()
    data object ExecuteSearch : SearchAction()
    data object OpenAdvancedSearch : SearchAction()
    data object DismissAdvancedSearch : SearchAction()
    data object ClickInfoIcon : SearchAction()
    data object DismissTooltip : SearchAction()
    data class SelectCategory(val category: CategoryChip) : SearchAction()
    data class SelectPublication(val publication: CategoryChip) : SearchAction()
    data object ClickFromDate : SearchAction()
    data object ClickToDate : SearchAction()
    data object DismissDatePicker : SearchAction()
    /**
     * The date is nullable, so a confirmation can arrive without any chosen date.
     */
    data class ConfirmStartDate(val dateInMillis: Long?) : SearchAction()
    data class ConfirmEndDate(val dateInMillis: Long?) : SearchAction()
    data class SelectModule(val module: SearchModule) : SearchAction()
    /**
     * Carries the new checked state itself rather than asking for a toggle.
     */
    data class ClickBroadenSearch(val checked: Boolean) : SearchAction()
    data object ApplyAdvancedSearch : SearchAction()
    data class SelectSortOption(val index: Int) : SearchAction()
}
