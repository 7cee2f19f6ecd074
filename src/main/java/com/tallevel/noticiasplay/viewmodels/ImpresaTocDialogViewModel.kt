/*
 * Keeps a list of pages plus a current page and article position for a table-of-contents dialog.
 * The Factory supplies the starting positions only on first creation; the provider then returns
 * the existing instance. After that, the two update methods overwrite the mutable fields, so those
 * positions outlive the dialog being recreated.
 */
package com.tallevel.noticiasplay.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.objects.ImpresaPagina

class ImpresaTocDialogViewModel(val listPaginas: List<ImpresaPagina>,
                                var pagePosition: Int,
                                var articlePosition: Int) : ViewModel() {

    companion object {
        private const val TAG = "ImpresaTocDialogViewModel"
    }

    /**
     * No range check is made, so any Int, including a negative one, is stored as given.
     */
    fun updatePagePosition(page: Int){
        this@ImpresaTocDialogViewModel.pagePosition = page
    }

    fun updateArticlePosition(index: Int) {
        this@ImpresaTocDialogViewModel.articlePosition = index
    }

    override fun onCleared() {
        Log.d(TAG, "onCleared")
        super.onCleared()
    }

    class Factory(private val listPaginas: List<ImpresaPagina>,
                  private val pagePosition: Int,
                  private val articlePosition: Int) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass == ImpresaTocDialogViewModel::class.java) {
                return ImpresaTocDialogViewModel(listPaginas, pagePosition, articlePosition) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

}
