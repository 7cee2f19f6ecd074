/*
 * Keeps the search term, date range and section id for a results screen in a ViewModel, together
 * with the loaded results and paging counters, so they outlive configuration changes. The nested
 * Factory passes the four values straight to the constructor.
 */
package com.tallevel.noticiasplay.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.objects.BusquedaResultados

class FototiendaResultadosFragmentViewModel(
    val search: String?,
    val fechaIni: String?,
    val fechaFin: String?,
    val idSeccionFT: String?
) : ViewModel() {

    companion object{
        private const val TAG="FototiendaResultadosFragmentViewModel"
    }

    /**
     * Starts null, so readers must handle a missing list as well as null entries inside it.
     */
    var fototiendaList: MutableList<BusquedaResultados?>?= null

    /**
     * All four counters start at 0 and are set by callers; nothing here keeps them consistent.
     */
    var currentPage = 0
    var requestedPage = 0
    var totalPages = 0
    var totalElements = 0

    override fun onCleared() {
        Log.d(TAG,"onCleared")
        super.onCleared()
    }

    class Factory (
        private val search: String?,
        private val fechaIni: String?,
        private val fechaFin: String?,
        private val idSeccionFT :String?
        ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only an exact class match is built, and any other class throws.
            if(modelClass == FototiendaResultadosFragmentViewModel::class.java)
                return FototiendaResultadosFragmentViewModel(search,fechaIni,fechaFin,idSeccionFT) as T
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

}
