/*
 * Runs the search screen: it keeps one SearchState in a StateFlow, turns UI actions into state
 * changes, loads suggestions for the selected module and runs paged searches through
 * SearchRepository. A search reads the selected chips, dates, sort and behaviour from the current
 * state, builds a SearchRequestDto and writes each Resource result back into the state. Scrolling
 * the results grid to its end calls search again with the next page of the stored request. Several
 * mutable fields are shared between these paths: currentSearch, isLoading, shouldUpdateChips and
 * jobs. Call setParams before the sort or behaviour actions, because those read the values it
 * stores.
 */
package com.tallevel.noticiasplay.search.presentation

import android.util.Log
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.material3.TooltipState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.noticiasplay.core.presentation.util.reachedEnd
import com.tallevel.noticiasplay.core.presentation.util.toDisplayableDate
import com.tallevel.noticiasplay.core.presentation.util.toJsonParamDateFormat
import com.tallevel.noticiasplay.detail.data.local.DetailPreferencesRepository
import com.tallevel.noticiasplay.search.data.Agregado
import com.tallevel.noticiasplay.search.data.BusquedaAgregado
import com.tallevel.noticiasplay.search.data.SearchRequestDto
import com.tallevel.noticiasplay.search.domain.Behaviour
import com.tallevel.noticiasplay.search.domain.SearchRepository
import com.tallevel.noticiasplay.search.presentation.models.CategoryChip
import com.tallevel.noticiasplay.search.presentation.models.SearchModule
import com.tallevel.noticiasplay.search.presentation.models.toCategoryChip
import com.tallevel.noticiasplay.utilities.Resource
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update

/**
 * tooltipsRepository is an assisted parameter, so whoever creates the view model through its
 * factory passes it in, while Dagger supplies searchRepository.
 */
class SearchViewModel @AssistedInject constructor(
    @Assisted private val tooltipsRepository: DetailPreferencesRepository,
    private val searchRepository: SearchRepository
) : ViewModel() {

    /**
     * All writes go through _state.update, so each change is a copy of the previous SearchState
     * and collectors of state see only whole snapshots.
     */
    private val _state = MutableStateFlow(SearchState())
    val state: StateFlow<SearchState> = _state

    /**
     * receiveAsFlow hands each event to only one collector, and the event is consumed once it is
     * received.
     */
    private val _events = Channel<SearchEvent>()
    val events = _events.receiveAsFlow()

    /**
     * When false, setChips ignores the aggregates that come back with results, so the user's chip
     * selections survive paging. Only ChangeQuery or an explicit enableChipUpdates call sets it
     * back to true.
     */
    private var shouldUpdateChips = true
    private var behaviours: List<Behaviour> = listOf()

    /**
     * The grid state lives here so the end-of-list observer and the page-0 scroll in search can
     * use it outside composition.
     */
    val resultsListState = LazyGridState()
    val infoPopupState = TooltipState(isPersistent = true)

    /**
     * search cancels and clears every job here before it launches its own, so at most one search
     * coroutine writes results at a time.
     */
    private val jobs = ArrayList<Job>()

    /**
     * getSuggestions reads the modules of the initial SearchState and does nothing if none of them
     * is selected.
     */
    init {
        getTooltipPreference()
        observeResultsListState()
        getSuggestions()
    }

    /**
     * snapshotFlow emits only when reachedEnd changes. On a true emission with no load in flight
     * it asks for the next page of the stored request, so a request at page 0 continues with page
     * 1. The isLoading check stops a second request while one page is still loading.
     */
    private fun observeResultsListState() {
        viewModelScope.launch {
            snapshotFlow { resultsListState.reachedEnd }.collect { isEnd ->
                if (isEnd && !isLoading) {
                    currentSearch?.let { search ->
                        search(search.copy(page = search.page + 1))
                    }
                }
            }
        }
    }

    /**
     * scrollToItem suspends and must run on the UI dispatcher that drives the grid, so it is
     * wrapped in withContext.
     */
    fun scrollListToStart() {
        viewModelScope.launch {
            withContext(AndroidUiDispatcher.Main) {
                resultsListState.scrollToItem(0, 0)
            }
        }
    }

    /**
     * These hold the server sort codes from setParams. They stay null until setParams runs, and a
     * sort chosen before then writes null into state.sort and state.sortType.
     */
    private var sortByDate: String? = null
    private var sortByScore: String? = null
    private var sortDescending: String? = null
    private var sortAscending: String? = null

    fun setParams(
        sortByDate: String?,
        sortByScore: String?,
        sortDescending: String?,
        sortAscending: String?,
        behaviours: List<Behaviour>
    ) {
        this@SearchViewModel.sortByDate = sortByDate
        this@SearchViewModel.sortByScore = sortByScore
        this@SearchViewModel.sortDescending = sortDescending
        this@SearchViewModel.sortAscending = sortAscending
        this@SearchViewModel.behaviours = behaviours
    }

    /**
     * Sends each UI action to a private helper or makes a direct state copy. No action here starts
     * a network search.
     */
    fun onAction(action: SearchAction) {
        when (action) {
            is SearchAction.ChangeQuery -> {
                // Editing the query turns chip updates back on and deselects every chip, so the
                // next results can refill the chip lists.
                enableChipUpdates()
                clearChips()
                updateSearchQuery(action.query)
                // An empty query also clears the dates and currentQuery and switches the screen
                // back to suggestions.
                if (action.query.isEmpty()) resetCurrentQuery()
            }
            SearchAction.ExecuteSearch -> {
                // This only stores the trimmed query in the state; the caller observes the state
                // and calls search itself.
                setCurrentQuery()
            }

            SearchAction.OpenAdvancedSearch -> {
                showAdvancedSearch()
            }

            // Apply and Dismiss do the same thing, because the chip, date and sort choices are
            // already in the state as the user edits them.
            SearchAction.DismissAdvancedSearch, SearchAction.ApplyAdvancedSearch -> {
                dismissAdvancedSearch()
            }

            is SearchAction.SelectCategory -> {
                toggleCategoryChip(action.category)
            }

            is SearchAction.SelectPublication -> {
                togglePublicationChip(action.publication)
            }

            SearchAction.ClickFromDate -> {
                _state.update { it.copy(showStartDatePicker = true) }
            }

            SearchAction.ClickToDate -> {
                _state.update { it.copy(showEndDatePicker = true) }
            }

            SearchAction.DismissDatePicker -> {
                _state.update {
                    it.copy(
                        showStartDatePicker = false,
                        showEndDatePicker = false
                    )
                }
            }

            is SearchAction.ConfirmStartDate -> {
                // A null dateInMillis clears the start date instead of keeping the old one.
                _state.update {
                    it.copy(
                        fromDate = action.dateInMillis?.toDisplayableDate()
                    )
                }
            }

            is SearchAction.ConfirmEndDate -> {
                _state.update {
                    it.copy(
                        toDate = action.dateInMillis?.toDisplayableDate()
                    )
                }
            }

            is SearchAction.SelectSortOption -> {
                // The index is the position in sortOptions: 0 is newest first, 1 is oldest first
                // and 2 is by score. Any other index is ignored.
                when (action.index) {
                    0 -> sortByMostRecent()
                    1 -> sortByOldest()
                    2 -> sortByScore()
                }
            }

            is SearchAction.SelectModule -> {
                selectModule(action.module.id)
            }

            is SearchAction.ClickBroadenSearch -> {
                updateBroadenSearch(action.checked)
            }

            SearchAction.DismissTooltip -> {
                saveTooltipPreference()
            }

            SearchAction.ClickInfoIcon -> {
                viewModelScope.launch {
                    withContext(AndroidUiDispatcher.Main) {
                        infoPopupState.show()
                    }
                }
            }
        }
    }

    private fun updateSearchQuery(query: String) {
        _state.update { it.copy(searchQuery = query) }
    }

    private fun dismissAdvancedSearch() {
        _state.update { it.copy(isShowingAdvancedSearch = false) }
    }

    private fun showAdvancedSearch() {
        _state.update { it.copy(isShowingAdvancedSearch = true) }
    }

    fun updateTheme(colorRes: Int) {
        _state.update { it.copy(theme = colorRes) }
    }


    /**
     * indexOf compares the passed chip with each element using equals and takes the first match.
     * If nothing matches, the list is written back unchanged. Several categories can be selected
     * at once.
     */
    private fun toggleCategoryChip(chip: CategoryChip) {
        val updatedCategories = state.value.categories.toMutableList()
        val index = state.value.categories.indexOf(chip)
        if (index != -1) {
            updatedCategories[index] = updatedCategories[index].copy(isSelected = !updatedCategories[index].isSelected)
        }
        _state.update { it.copy(categories = updatedCategories.toList()) }
    }

    /**
     * Publications allow one selection at most. With A selected, tapping B selects only B. Tapping
     * B again deselects everything, because the chip passed in is equal to the selected B.
     */
    private fun togglePublicationChip(chip: CategoryChip) {
        val updatedPublications = state.value.publications.map {
            val isSelected = it == chip && !it.isSelected
            it.copy(isSelected = isSelected)
        }
        _state.update { it.copy(publications = updatedPublications) }
    }

    fun showResults() {
        _state.update { it.copy(mainContent = SearchMainContent.RESULTS) }
    }

    /**
     * Aggregates of tipo 2 or 7 become category chips and tipo 1 become publication chips; all
     * other types are dropped. Both lists are replaced, which loses any selection unless chip
     * updates are disabled.
     */
    fun setChips(aggregates: List<BusquedaAgregado>) {
        if (shouldUpdateChips) {
            val categories = aggregates.filter { it.tipo == 2 || it.tipo == 7 }
            val publications = aggregates.filter { it.tipo == 1 }
            _state.update {
                it.copy(
                    categories = categories.map { agregado -> agregado.toCategoryChip() },
                    publications = publications.map { agregado -> agregado.toCategoryChip() }
                )
            }
        }
    }

    /**
     * Turns seconds into milliseconds, for example 1700000000.5 becomes 1700000000500. A null
     * value leaves the old date in place.
     */
    fun setOldestDateInResults(dateInUnix: Double?) {
        dateInUnix?.let { seconds ->
            _state.update { it.copy(oldestDateInResults = (seconds * 1000).toLong()) }
        }
    }

    fun enableChipUpdates() {
        shouldUpdateChips = true
    }

    fun disableChipUpdates() {
        shouldUpdateChips = false
    }

    /**
     * The chips stay in their lists with isSelected cleared, so the same options remain on screen.
     */
    fun clearChips() {
        val updatedCategories = state.value.categories.map { it.copy(isSelected = false) }
        val updatedPublications = state.value.publications.map { it.copy(isSelected = false) }
        _state.update {
            it.copy(
                categories = updatedCategories,
                publications = updatedPublications
            )
        }
    }


    /**
     * Marks the first option and asks for date sorting in descending order. The option objects are
     * changed in place before the new list is copied into the state.
     */
    private fun sortByMostRecent() {
        val updatedOptions = state.value.sortOptions.toMutableList()
        updatedOptions.forEach { it.isSelected = false }
        updatedOptions.first().isSelected = true
        _state.update {
            it.copy(
                sortOptions = updatedOptions.toList(),
                sort = sortByDate,
                sortType = sortDescending
            )
        }
    }

    /**
     * Uses index 1, so sortOptions must have at least two entries; it sorts by date in ascending
     * order.
     */
    private fun sortByOldest() {
        val updatedOptions = state.value.sortOptions.toMutableList()
        updatedOptions.forEach { it.isSelected = false }
        updatedOptions[1].isSelected = true
        _state.update {
            it.copy(
                sortOptions = updatedOptions.toList(),
                sort = sortByDate,
                sortType = sortAscending
            )
        }
    }

    /**
     * Marks the last option and sorts by score in descending order.
     */
    private fun sortByScore() {
        val updatedOptions = state.value.sortOptions.toMutableList()
        updatedOptions.forEach { it.isSelected = false }
        updatedOptions.last().isSelected = true
        _state.update {
            it.copy(
                sortOptions = updatedOptions.toList(),
                sort = sortByScore,
                sortType = sortDescending
            )
        }
    }

    fun setCurrentQuery() {
        val query = state.value.searchQuery
        _state.update {
            it.copy(
                currentQuery = query.trim()
            )
        }
    }

    /**
     * Clears the current query and both dates and shows suggestions, then deselects the chips.
     */
    private fun resetCurrentQuery() {
        _state.update {
            it.copy(
                currentQuery = null,
                fromDate = null,
                toDate = null,
                mainContent = SearchMainContent.SUGGESTIONS
            )
        }
        clearChips()
    }

    /**
     * Takes the first behaviour whose element matches. It uses broadValue if broaden search is
     * checked at the moment of the call and defaultValue otherwise. With no match the behaviour
     * becomes null. Toggling broaden search later changes nothing until this is called again.
     */
    fun setBehaviour(element: Int) {
        val newBehaviour = behaviours.firstOrNull { it.element == element }
        _state.update {
            it.copy(
                behaviour = if(it.isBroadenSearchChecked) newBehaviour?.broadValue else newBehaviour?.defaultValue
            )
        }
    }

    private fun saveTooltipPreference() {
        viewModelScope.launch {
            tooltipsRepository.saveSearchTooltipPreference(false)
        }
    }

    /**
     * buffer(1) lets the preference flow store one new value while the collector waits 8 seconds
     * after each update, so changes reach the state in order and at most one every 8 seconds.
     */
    private fun getTooltipPreference() {
        viewModelScope.launch {
            tooltipsRepository.showSearchTooltip.buffer(1).collect { show ->
                _state.update { it.copy(shouldShowTooltip = show)}
                delay(8000)
            }
        }
    }

    private fun updateBroadenSearch(newValue: Boolean) {
        _state.update { it.copy(isBroadenSearchChecked = newValue) }
    }

    fun setTotalResults(total: Int) {
        _state.update { it.copy(totalResults = total) }
    }

    /**
     * Choosing a module also changes the sort, for example id 5 sorts by score and id 3 by most
     * recent.
     */
    fun selectModule(id: Int) {
        // Modules 2, 5 and 6 are sorted by score, the rest by most recent date
        if(id == 2 || id == 5 || id == 6){
            sortByScore()
        } else {
            sortByMostRecent()
        }

        // The first map clears every selection and the second selects the matching id. An unknown
        // id leaves no module selected.
        val module = state.value.modules.map { it.copy(selected = false)}
            .map {
                if(it.id == id) it.copy(selected = true) else it.copy()
            }

        _state.update { it.copy(modules = module) }
    }

    private fun resetState() {
        _state.update { SearchState() }
    }

    /**
     * Puts _state back to a fresh SearchState when the view model is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        resetState()
    }

    /**
     * Set to true on Loading and to false on Error or Success. Only the end-of-list observer reads
     * it, so direct calls to search are not blocked by it.
     */
    private var isLoading = false

    /**
     * Holds the last successful suggestions list. It is null until the first Success arrives.
     */
    var listSugerencias : List<ArticuloBase>? = null
    fun getSuggestions() {
        viewModelScope.launch {
            val module = _state.value.modules.firstOrNull { it.selected } ?: return@launch
            // The selected module's search type picks which suggestions are loaded. Each Resource
            // replaces the loading, error and suggestions fields together so they never disagree.
            searchRepository.getSugerenciasBusqueda(module.toSearchType()).collect { result ->
                when (result) {
                    is Resource.Error -> {
                        Log.e(TAG, result.message.toString())
                        _state.update {
                            it.copy(
                                loadingSuggestions = false,
                                suggestionsError = result.errorType,
                                suggestions = emptyList()
                            )
                        }
                    }

                    is Resource.Loading -> {
                        _state.update {
                            it.copy(
                                loadingSuggestions = true,
                                suggestionsError = null,
                                suggestions = emptyList()
                            )
                        }
                    }

                    is Resource.Success -> {
                        listSugerencias = result.data
                        _state.update {
                            it.copy(
                                loadingSuggestions = false,
                                suggestionsError = null,
                                suggestions = listSugerencias ?: emptyList()
                            )
                        }
                    }
                }
            }

        }
    }

    /**
     * The last request passed to search; the end-of-list observer copies it with page + 1.
     */
    private var currentSearch: Search? = null
    fun search(search: Search) {
        // A request with an empty palabra is ignored and any running search keeps going.
        if(search.palabra.isEmpty()) return
        jobs.forEach { it.cancel() }
        jobs.clear()

        val job = viewModelScope.launch {
            // currentSearch is set inside the coroutine, so it changes only once the new job
            // starts to run.
            currentSearch = search

            val categoryList = state.value.categories.filter { it.isSelected }
            val publicationList = state.value.publications.filter { it.isSelected }

            val fields: ArrayList<Agregado> = ArrayList()
            // Category chips send their label both as id and as name. The field type is "Seccion"
            // when the module element is 9 and "CategoriaGenerica" otherwise. Publication chips
            // send their own id with type "Productos".
            categoryList.forEach {
                fields.add(
                    Agregado(
                        it.label,
                        it.label,
                        if (search.seccionModuloActual == 9) "Seccion" else "CategoriaGenerica"
                    )
                )
            }
            publicationList.forEach {
                fields.add(
                    Agregado(
                        it.id,
                        it.label,
                        "Productos"
                    )
                )
            }

            // Dates, sort, sort type and behaviour are read from the state when the request is
            // built, so later state changes do not affect a request that has already been sent.
            searchRepository.getSearchResults(
                dto = SearchRequestDto(
                    agregados = fields,
                    comportamiento = state.value.behaviour,
                    elemento = search.seccionModuloActual,
                    fechaFinal = state.value.toDate?.toJsonParamDateFormat(),
                    fechaInicial = state.value.fromDate?.toJsonParamDateFormat(),
                    fuente = search.fuente,
                    highlight = true,
                    indiceDePagina = search.page,
                    ordenamiento = state.value.sort,
                    producto = search.producto,
                    recibirAgregadosFechas = true,
                    resultadosPorPagina = search.pageSize,
                    separarRedesSociales = true,
                    texto = search.palabra,
                    tipoOrdenamiento = state.value.sortType
                ),
                tipo = search.seccionModuloActual
            ).collect { result ->
                ensureActive()
                // ensureActive above drops emissions that arrive after a newer search cancelled
                // this job.
                when (result) {
                    is Resource.Error -> {
                        // An error on page 0 shows the error and clears the total; on later pages
                        // the current results and total stay.
                        Log.e(TAG, result.message.toString())
                        isLoading = false
                        _state.update { it.copy(
                            nextPageLoading = false,
                            mainContent = SearchMainContent.RESULTS,
                            errorSearch = if(search.page == 0) result.errorType else null,
                            totalResults = if(search.page != 0) it.totalResults else null
                        ) }
                    }
                    is Resource.Loading -> {
                        // Page 0 shows the full-screen loader and clears the total; later pages
                        // keep the grid and show nextPageLoading.
                        isLoading = true
                        _state.update { it.copy(
                            nextPageLoading = search.page != 0,
                            mainContent = if(search.page == 0) SearchMainContent.LOADING else SearchMainContent.RESULTS,
                            errorSearch = null,
                            totalResults = if(search.page != 0) it.totalResults else null
                            ) }
                    }
                    is Resource.Success -> {
                        isLoading = false
                        val agregados = result.data?.agregados?: emptyList()
                        // Chip lists are refreshed from the aggregates only if shouldUpdateChips
                        // is still true.
                        setChips(agregados)
                        _state.update { currentState ->
                            currentState.copy(
                                // Update results based on the page count
                                results = if (search.page == 0) {
                                    // First page: replace the existing results
                                    result.data?.resultados ?: emptyList()
                                } else {
                                    // Subsequent pages: append to the existing results
                                    currentState.results + (result.data?.resultados ?: emptyList())
                                },
                                totalResults = result.data?.totalDeResultados,
                                nextPageLoading = false,
                                errorSearch = null,
                                mainContent = if(search.page == 0 && result.data?.totalDeResultados == 0){
                                    // NO_RESULTS appears only on page 0 with a total of exactly 0;
                                    // a null total still shows RESULTS.
                                    SearchMainContent.NO_RESULTS
                                } else SearchMainContent.RESULTS
                            )
                        }

                        // A new first page scrolls the grid back to the top, so the old scroll
                        // position does not trigger paging right away.
                        if (search.page == 0) resultsListState.scrollToItem(0, 0)
                        // The oldest result date comes from the first aggregate of tipo 9; if
                        // there is none, the previous value stays.
                        setOldestDateInResults(
                            result.data?.agregados
                                ?.firstOrNull { agregado -> agregado.tipo == 9 }
                                ?.fecha
                        )
                    }
                }
            }
        }
        // The job is recorded so the next call to search can cancel it.
        jobs.add(job)
    }

    companion object {
        const val TAG = "SearchViewModel"
    }

}

// Maps the module id to its search type code; unknown ids map to 10
fun SearchModule.toSearchType() : Int {
    // Module ids map to different server codes, for example module 2 maps to 9 and module 3 maps
    // to 5; getSuggestions uses this to pick which suggestions to load.
    return when (id) {
        0 -> 0
        1 -> 1
        2 -> 9
        3 -> 5
        4 -> 7
        5 -> 3
        6 -> 4
        else -> 10
    }
}
