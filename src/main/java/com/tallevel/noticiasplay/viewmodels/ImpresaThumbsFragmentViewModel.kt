/*
 * Holds a page list and an aspect value for a thumbnails screen so they survive configuration
 * changes. The nested Factory captures both and passes them unchanged to the constructor when the
 * provider asks for this class.
 */
package com.tallevel.noticiasplay.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.objects.ImpresaPagina

class ImpresaThumbsFragmentViewModel(val paginas: List<ImpresaPagina>?, val aspect: Float) : ViewModel() {

    companion object {
        private const val TAG = "ImpresaThumbsFragmentViewModel"
    }

    override fun onCleared() {
        Log.d(TAG, "onCleared")
        super.onCleared()
    }

    class Factory @JvmOverloads constructor(private val mPaginas: List<ImpresaPagina>?,
                                            private val mAspect: Float) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Exact class equality is checked, so a request for any other class, a subclass
            // included, falls through to the exception.
            if (modelClass == ImpresaThumbsFragmentViewModel::class.java) {
                return ImpresaThumbsFragmentViewModel(mPaginas, mAspect) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

}
