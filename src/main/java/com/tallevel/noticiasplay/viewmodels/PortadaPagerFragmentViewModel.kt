/*
 * Holds a module id and a cover id for a pager screen, together with a section list that callers
 * fill in later and an observable text-mode flag. The Factory supplies only the two ids.
 */
package com.tallevel.noticiasplay.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.grdroid.log.Log

class PortadaPagerFragmentViewModel(var idModulo: Int, var idPortada: Int) : ViewModel() {

    companion object {
        private const val TAG = "PortadaPagerFragmentViewModel"
    }
    var lstSeccionLite: List<SeccionLite>? = null
    /**
     * Starts as false, so observers get a defined value on first subscription instead of null.
     */
    val updateTextMode = MutableLiveData(false)

    override fun onCleared() {
        Log.d(TAG, "onCleared")
        super.onCleared()
    }

    class Factory(private val idModulo: Int, private val idPortada: Int) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass == PortadaPagerFragmentViewModel::class.java) {
                return PortadaPagerFragmentViewModel(idModulo, idPortada) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
