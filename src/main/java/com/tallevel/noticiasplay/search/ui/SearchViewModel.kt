/*
 * Keeps one SearchState in a MutableStateFlow and exposes it read-only as state for the UI to
 * collect. Each method swaps the whole snapshot through update for a copy with one field changed,
 * so collectors always see a complete state and concurrent calls don't overwrite each other. The
 * methods can be called in any order.
 */
package com.tallevel.noticiasplay.search.ui

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class SearchViewModel: ViewModel() {
    /**
     * Mutable source of truth; state is this same flow typed as StateFlow, so callers cannot emit
     * into it.
     */
    private var _state = MutableStateFlow(SearchState())
    val state: StateFlow<SearchState> = _state

    /**
     * Flips isExpanded, so two calls restore the original value; hideAdvancedSearch forces false
     * instead.
     */
    fun toggleExpandedState() {
        _state.update { search ->
            search.copy(
                isExpanded = !search.isExpanded
            )
        }
    }
    fun updateSearchQuery(query:String){
        _state.update { search ->
            search.copy(
                searchQuery = query
            )
        }
    }
    fun updateFromDate(date:String){
        _state.update { search ->
            search.copy(
                fromDate = date
            )
        }
    }
    fun updateToDate(date:String){
        _state.update { search ->
            search.copy(
                toDate = date
            )
        }
    }
    fun updateSections(sections:String){
        _state.update { search ->
            search.copy(
                sections = sections
            )
        }
    }
    fun hideAdvancedSearch(){
        _state.update { search ->
            search.copy(
                isExpanded = false
            )
        }
    }
    fun updateSectionsLabel(labelRes: Int) {
        _state.update { search ->
            search.copy(sectionsLabelRes = labelRes)
        }
    }
    fun updateTheme(colorRes: Int) {
        _state.update { search ->
            search.copy(theme = colorRes)
        }
    }
}
