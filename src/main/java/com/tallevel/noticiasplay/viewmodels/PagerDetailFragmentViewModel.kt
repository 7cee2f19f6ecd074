/*
 * Retains a starting index, section id, depth level, an optional trial content id and an optional
 * article list for a pager detail screen. The Factory stores the same five values and forwards
 * them in constructor order. Only index can be reassigned later; the other values stay as given at
 * first creation for the ViewModel's lifetime.
 */
package com.tallevel.noticiasplay.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.grdroid.log.Log

class PagerDetailFragmentViewModel(var index: Int,
                                   val idSeccion: Int,
                                   val depthLevel: Int,
                                   val trialContentId: String?,
                                   lstArticulos: List<ArticuloBase>?) : ViewModel() {

    companion object {
        private const val TAG = "PagerDetailFragmentViewModel"
    }
    /**
     * The list reference is stored as received and may be null, so readers must handle the absent
     * case.
     */
    val lstArticulos: List<ArticuloBase>? = lstArticulos

    override fun onCleared() {
        Log.d(TAG, "onCleared")
        super.onCleared()
    }

    class Factory(
            private val index: Int,
            private val idSeccion: Int,
            private val depthLevel: Int,
            private val trialContentId: String?,
            lstArticulos: List<ArticuloBase>?) : ViewModelProvider.Factory {

        private val lstArticulos: List<ArticuloBase>? = lstArticulos

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass == PagerDetailFragmentViewModel::class.java) {
                return PagerDetailFragmentViewModel(index, idSeccion, depthLevel, trialContentId, lstArticulos) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
