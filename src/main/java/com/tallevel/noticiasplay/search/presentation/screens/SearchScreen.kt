/*
 * Renders the search screen from a SearchState and turns every user interaction into a
 * SearchAction passed to onAction, keeping no screen state of its own apart from the bottom sheet
 * state and a coroutine scope. The main column stacks the search bar and module chips, then shows
 * either the results configuration row or a most-viewed heading, depending on mainContent. The
 * advanced search sheet and the two date pickers are emitted after the column and composed only
 * while their state flags are true. Each picker derives its selectable range from the dates
 * already held in state.
 */
package com.tallevel.noticiasplay.search.presentation.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.presentation.components.CoreDatePicker
import com.tallevel.noticiasplay.core.presentation.util.minusDays
import com.tallevel.noticiasplay.core.presentation.util.toDateInMillis
import com.tallevel.noticiasplay.search.presentation.SearchAction
import com.tallevel.noticiasplay.search.presentation.SearchMainContent
import com.tallevel.noticiasplay.search.presentation.SearchState
import com.tallevel.noticiasplay.search.presentation.components.advanced_search.AdvancedSearchBottomSheet
import com.tallevel.noticiasplay.search.presentation.components.search_container.ResultsConfigurationRow
import com.tallevel.noticiasplay.search.presentation.components.search_container.SearchBar
import com.tallevel.noticiasplay.search.presentation.components.search_container.SearchModuleChipRow

import kotlinx.coroutines.launch

/**
 * Pantalla de búsqueda.
 *
 * Recibe el estado completo y despacha [SearchAction].
 * La hoja de búsqueda avanzada y los selectores de fecha se muestran fuera de la columna principal.
 *
 * @param state Estado de presentación.
 * @param infoPopupState Estado del popup informativo.
 * @param onAction Canal de despacho de acciones.
 * @param modifier Modificador externo.
 */
@Composable
fun SearchScreen(
    state: SearchState,
    infoPopupState: TooltipState,
    onAction: (SearchAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The text shown comes only from state.searchQuery, so typing is visible only once
        // ChangeQuery has updated the state. The advanced search button is enabled only while
        // results are shown.
        SearchBar(
            label = stringResource(R.string.busqueda_txt),
            buttonColorRes = state.theme,
            searchQuery = state.searchQuery,
            isAdvancedSearchEnabled = state.mainContent == SearchMainContent.RESULTS,
            onChangeSearchQuery = { onAction(SearchAction.ChangeQuery(it)) },
            onSearch = { onAction(SearchAction.ExecuteSearch) },
            onClickAdvancedSearch = { onAction(SearchAction.OpenAdvancedSearch) }
        )

        Spacer(Modifier.height(12.dp))

        // Tapping a chip dispatches SelectModule with the tapped module. Which chip looks selected
        // is decided by state.modules.
        SearchModuleChipRow(
            modules = state.modules,
            colorRes = state.theme,
            onClickModule = { onAction(SearchAction.SelectModule(it)) }
        )

        // This row appears only for RESULTS. A null totalResults is shown as 0, and a null
        // currentQuery is shown as an empty string.
        if (state.mainContent == SearchMainContent.RESULTS) {
            Spacer(Modifier.height(12.dp))

            ResultsConfigurationRow(
                resultCount = state.totalResults ?: 0,
                query = state.currentQuery ?: "",
                sortOptions = state.sortOptions,
                colorRes = state.theme,
                isChecked = state.isBroadenSearchChecked,
                sortSelected = state.shouldShowTooltip,
                infoPopupState = infoPopupState,
                onClickCheckbox = { onAction(SearchAction.ClickBroadenSearch(it)) },
                onClickInfoIcon = { onAction(SearchAction.ClickInfoIcon) },
                onSelectSortOption = { onAction(SearchAction.SelectSortOption(it)) },
                onDismissTooltip = { onAction(SearchAction.DismissTooltip) }
            )
        }

        // This heading appears only for SUGGESTIONS. If mainContent is neither RESULTS nor
        // SUGGESTIONS, the column ends after the chip row.
        if (state.mainContent == SearchMainContent.SUGGESTIONS) {
            Spacer(Modifier.height(12.dp))
            Text(
                text = stringResource(R.string.lo_mas_visto).uppercase(),
                color = colorResource(R.color.txt_primary_light),
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.headlineSmall
            )
        }
    }

    // The sheet and its remembered state exist only while isShowingAdvancedSearch is true.
    // skipPartiallyExpanded makes the sheet open straight to full height.
    if (state.isShowingAdvancedSearch) {
        val sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true
        )
        // hide() is a suspend call, so it is launched in this composition-bound scope. Both
        // dismiss and apply dispatch their action before the hide animation starts.
        val coroutineScope = rememberCoroutineScope()
        AdvancedSearchBottomSheet(
            sheetState = sheetState,
            fromDate = state.fromDate,
            toDate = state.toDate,
            categories = state.categories,
            publications = state.publications,
            onClickFromDate = { onAction(SearchAction.ClickFromDate) },
            onClickToDate = { onAction(SearchAction.ClickToDate) },
            onSelectCategory = { onAction(SearchAction.SelectCategory(it)) },
            onSelectPublication = { onAction(SearchAction.SelectPublication(it)) },
            onDismiss = {
                onAction(SearchAction.DismissAdvancedSearch)
                coroutineScope.launch { sheetState.hide() }
            },
            onApply = {
                onAction(SearchAction.ApplyAdvancedSearch)
                coroutineScope.launch { sheetState.hide() }
            }
        )
    }

    // The initial selection is fromDate, or else oldestDateInResults, or else no date if both are
    // null. The lower bound is one day before the oldest result. Without results, the lower bound
    // is parsed from a string resource, and toLong throws NumberFormatException if that text is
    // not numeric. The upper bound is toDate, or now, so the start date cannot be picked after the
    // chosen end date.
    if (state.showStartDatePicker) {
        val title = stringResource(R.string.select_starting_date)
        val initialSelectedDateMillis = state.fromDate?.toDateInMillis() ?: state.oldestDateInResults
        val minDateMillis = state.oldestDateInResults?.minusDays(1) ?: stringResource(R.string.busqueda_minDateMillis).toLong()
        val maxDateMillis = state.toDate?.toDateInMillis() ?: System.currentTimeMillis()
        CoreDatePicker(
            title = title,
            initialSelectedDateMillis = initialSelectedDateMillis,
            minDateMillis = minDateMillis,
            maxDateMillis = maxDateMillis,
            onDateSelected = { onAction(SearchAction.ConfirmStartDate(it)) },
            onDismiss = { onAction(SearchAction.DismissDatePicker) }
        )
    }

    // When toDate is null, the picker opens with no preselected date. The lower bound is fromDate,
    // so with a start date set, earlier days cannot be chosen as the end date. Without a start
    // date, the same resource fallback is used. The upper bound is always the current time, read
    // when this block is composed.
    if (state.showEndDatePicker) {
        val title = stringResource(R.string.select_ending_date)
        val initialSelectedDateMillis = state.toDate?.toDateInMillis()
        val minDateMillis = state.fromDate?.toDateInMillis() ?: stringResource(R.string.busqueda_minDateMillis).toLong()
        val maxDateMillis = System.currentTimeMillis()
        CoreDatePicker(
            title = title,
            initialSelectedDateMillis = initialSelectedDateMillis,
            minDateMillis = minDateMillis,
            maxDateMillis = maxDateMillis,
            onDateSelected = { onAction(SearchAction.ConfirmEndDate(it)) },
            onDismiss = { onAction(SearchAction.DismissDatePicker) }
        )
    }
}
