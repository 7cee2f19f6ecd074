/*
 * Stacks a search bar, an animated advanced-search panel and a results-criteria summary in one
 * column, all driven by a single FototiendaState. The composable holds no state of its own. Every
 * value is read from state, and every user action is passed up through the callbacks, so nothing
 * changes on screen until the caller updates state.
 */
package com.tallevel.noticiasplay.fototienda.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.fototienda.ui.FototiendaState

@Composable
fun FototiendaSearchContainer(
    state: FototiendaState,
    onChangeSearchQuery: (String) -> Unit,
    onSearch: () -> Unit,
    onClickAdvancedSearch: () -> Unit,
    onChangeFromDate: () -> Unit,
    onChangeToDate: () -> Unit,
    onChangeEditions: () -> Unit,
    modifier: Modifier = Modifier
){
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SearchBar(
            labelRes = R.string.fototienda_hint,
            buttonColorRes = R.color.colorAccent,
            isExpanded = state.isExpanded,
            searchQuery = state.searchQuery,
            onChangeSearchQuery = onChangeSearchQuery,
            onSearch = onSearch,
            onClickAdvancedSearch = onClickAdvancedSearch
        )

        // When state.isExpanded flips, AnimatedContent transitions between its two contents. For
        // false the lambda emits nothing, so the panel transitions out instead of being removed at
        // once.
        AnimatedContent(
            targetState = state.isExpanded,
            label = "advancedSearchAnimation",
        ) { isExpanded ->
            if (isExpanded) {
                AdvancedSearchContainer(
                    isFototienda = true,
                    colorRes = R.color.colorAccent,
                    labelRes = null,
                    fromDate = state.fromDate,
                    toDate = state.toDate,
                    editions = state.editions,
                    onChangeFromDate = onChangeFromDate,
                    onChangeToDate = onChangeToDate,
                    onChangeEditions = onChangeEditions
                )
            }
        }

        // The summary shows only when isSearching and showCriteria are both true. It displays the
        // same fromDate, toDate and editions values that the advanced panel edits.
        if (state.isSearching && state.showCriteria){
            FototiendaResultsCriteria(
                totalResults = state.totalResults,
                fromDate = state.fromDate,
                toDate = state.toDate,
                editions = state.editions
            )
        }
    }
}
