/*
 * Keeps search screen state across configuration changes: a config flag, a suggestion flag, the
 * suggested articles and the current section. These start false, false, null and zero, and callers
 * set them.
 */
package com.tallevel.noticiasplay.viewmodels

import androidx.lifecycle.ViewModel

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.grdroid.log.Log

class SearchFragmentViewModel : ViewModel() {

    companion object {
        private const val TAG = "SearchFragmentViewModel"
    }

    var busquedaConfig: Boolean = false
    var mostrarSugerencias: Boolean = false
    var sugerenciasModulo: List<ArticuloBase>? = null
    var seccionActual: Int = 0

    override fun onCleared() {
        Log.d(TAG, "onCleared")
        super.onCleared()
    }

}
