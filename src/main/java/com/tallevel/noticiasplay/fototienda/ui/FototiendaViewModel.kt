/*
 * Keeps the search screen state in a StateFlow and changes it one field at a time. Every method
 * calls update with a copy of the current state, so each change replaces the whole snapshot
 * atomically and collectors of state receive the new value. Outside code can only read state.
 */
package com.tallevel.noticiasplay.fototienda.ui

import androidx.lifecycle.ViewModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class FototiendaViewModel : ViewModel() {

    private var _state = MutableStateFlow(FototiendaState())
    val state: StateFlow<FototiendaState> = _state

    fun toggleExpandedState() {
        // Flips the current value, so two calls restore the starting value; hideAdvancedSearch
        // sets it to false regardless.
        _state.update { it.copy(isExpanded = !it.isExpanded) }
    }

    fun updateIsSearching(searchingState: Boolean) {
        _state.update { it.copy(isSearching = searchingState) }
    }

    fun updateSearchQuery(newQuery: String) {
        _state.update { it.copy(searchQuery = newQuery) }
    }

    fun updateFromDate(date: String) {
        _state.update { it.copy(fromDate = date) }
    }

    fun updateToDate(date: String) {
        _state.update { it.copy(toDate = date) }
    }

    fun updateEditions(editions: String) {
        _state.update { it.copy(editions = editions) }
    }

    fun updateTotalResults(total: Int) {
        _state.update { it.copy(totalResults = total) }
    }

    fun updateCriteria(fromDate: String, toDate: String, editions: String) {
        _state.update {
            it.copy(
                fromDateCriteria = fromDate,
                toDateCriteria = toDate,
                editionsCriteria = editions
            )
        }
    }

    fun hideAdvancedSearch() {
        _state.update { it.copy(isExpanded = false) }
    }
}
