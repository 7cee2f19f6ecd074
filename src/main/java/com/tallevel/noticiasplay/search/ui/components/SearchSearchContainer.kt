/*
 * Draws the search bar and, below it, the advanced search panel, both driven only by a
 * SearchState. Data flows down from state into the children, and user actions flow back up only
 * through the callbacks, so this composable keeps no state of its own. The advanced panel exists
 * only while state.isExpanded is true, and switching it animates between shown and hidden.
 */
package com.tallevel.noticiasplay.search.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.fototienda.ui.components.AdvancedSearchContainer
import com.tallevel.noticiasplay.fototienda.ui.components.OldSearchBar
import com.tallevel.noticiasplay.search.ui.SearchState

@Composable
fun SearchSearchContainer(
    state: SearchState,
    onChangeSearchQuery: (String) -> Unit,
    onSearch: () -> Unit,
    onClickAdvancedSearch: () -> Unit,
    onChangeFromDate: () -> Unit,
    onChangeToDate: () -> Unit,
    onChangeEditions: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier) {
        // The advanced-search click goes straight to onClickAdvancedSearch; the panel opens only
        // after the caller changes state.isExpanded.
        OldSearchBar(
            labelRes = R.string.busqueda_txt,
            buttonColorRes = state.theme,
            isExpanded = state.isExpanded,
            searchQuery = state.searchQuery,
            onChangeSearchQuery = onChangeSearchQuery,
            onSearch = onSearch,
            onClickAdvancedSearch = onClickAdvancedSearch,
        )

        AnimatedContent(targetState = state.isExpanded, label = "searchAdvancedSearchAnimation") { expanded ->
            if (expanded) {
                // The date and edition callbacks take no argument, so new values appear only once
                // the caller writes them into state; editions shows state.sections.
                AdvancedSearchContainer(
                    isFototienda = false,
                    colorRes = state.theme,
                    labelRes = state.sectionsLabelRes,
                    fromDate = state.fromDate,
                    toDate = state.toDate,
                    editions = state.sections,
                    onChangeFromDate = onChangeFromDate,
                    onChangeToDate = onChangeToDate,
                    onChangeEditions = onChangeEditions,
                )
            }
        }
    }
}
