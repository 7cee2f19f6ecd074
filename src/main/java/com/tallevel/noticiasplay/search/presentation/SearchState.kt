/*
 * Holds the search screen's whole UI state as one immutable value: the typed query, the date-range
 * pickers and their bounds, the category and publication chips, the sort and module choices, and
 * the suggestions and paged results with their loading and error fields. As a data class it gets
 * copy(), which yields a new state with only the named fields changed, so each default here sets
 * the screen's starting state.
 */
package com.tallevel.noticiasplay.search.presentation

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.search.data.BusquedaResultados
import com.tallevel.noticiasplay.search.presentation.models.CategoryChip
import com.tallevel.noticiasplay.search.presentation.models.SearchModule
import com.tallevel.noticiasplay.search.presentation.models.SortDirection
import com.tallevel.noticiasplay.search.presentation.models.SortOption
import com.tallevel.noticiasplay.search.presentation.models.SortType
import com.tallevel.noticiasplay.utilities.Resource

/**
 * By default the screen shows suggestions, and the only entries flagged true are the first sort
 * option (newest date first, descending) and module 0; null error fields mean no error is held,
 * and null dates, totals and oldestDateInResults mean no value is known yet.
 */
data class SearchState(
    val isShowingAdvancedSearch: Boolean = false,
    val searchQuery: String = "",
    val currentQuery: String? = null,

    val showStartDatePicker: Boolean = false,
    val showEndDatePicker: Boolean = false,
    val fromDate: String? = null,
    val toDate: String? = null,

    val theme: Int = R.color.colorPrimary,
    val categories: List<CategoryChip> = emptyList(),
    val publications: List<CategoryChip> = emptyList(),

    val sortOptions: List<SortOption> = listOf(
        SortOption("Más reciente", R.drawable.ic_arrow_upward,true, SortType.Date, SortDirection.Descending),
        SortOption("Más antiguo", R.drawable.ic_arrow_downward, false, SortType.Date, SortDirection.Ascending),
        SortOption("Relevancia", R.drawable.ic_star_outline, false, SortType.Relevance, SortDirection.Descending)
    ),
    val sort: String? = null,
    val sortType: String? = null,
    val behaviour: Int? = 6,
    val shouldShowTooltip: Boolean = false,
    val showInfoPopup: Boolean = false,
    val isBroadenSearchChecked: Boolean = false,
    val totalResults: Int? = null,
    val suggestions: List<ArticuloBase> = emptyList(),
    val suggestionsError: Resource.Error.ErrorType? = null,
    val loadingSuggestions: Boolean = false,
    val errorSearch: Resource.Error.ErrorType? = null,
    val modules: List<SearchModule> = listOf(
        SearchModule(0,"todo", true),
        SearchModule(1,"edición impresa", false) ,
        SearchModule(2,"fotos sociales", false),
        SearchModule(3,"videos", false),
        SearchModule(4,"opinión", false),
        SearchModule(5,"fotos", false),
        SearchModule(6,"fotogalerías", false)
    ),
    val results: List<BusquedaResultados> = emptyList(),
    val nextPageLoading: Boolean = false,

    val mainContent: SearchMainContent  = SearchMainContent.SUGGESTIONS,

    val oldestDateInResults: Long? = null
)
