/*
 * Carries the data of a push-notification dialog: a save flag, an article type, a section id, a
 * summary and a type string, all fixed by the Factory at creation. It also has an article slot
 * that starts empty and is assigned later by callers. The save flag is private and read only
 * through its accessor method.
 */
package com.tallevel.noticiasplay.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.grdroid.log.Log

class PushDialogFragmentViewModel(private val shoudSave: Boolean,
                                  val pnTypeArt: Int,
                                  val pnIdSec: Int,
                                  val pnSummary: String,
                                  val tipowss: String) : ViewModel() {

    companion object {
        private const val TAG = "PushDialogFragmentViewModel"
    }

    /**
     * Null until a caller assigns it, so every reader must handle the unset case.
     */
    var pnArticulo: ArticuloBase? = null

    fun shoudSave(): Boolean{
        return shoudSave
    }

    override fun onCleared() {
        Log.d(TAG, "onCleared")
        super.onCleared()
    }

    class Factory(private val shoudSave: Boolean,
                  private val pnTypeArt: Int,
                  private val pnIdSec: Int,
                  private val pnSummary: String,
                  private val tipowss: String) : ViewModelProvider.Factory {

        private var pnArticulo: ArticuloBase? = null

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass == PushDialogFragmentViewModel::class.java) {
                return PushDialogFragmentViewModel(shoudSave, pnTypeArt, pnIdSec, pnSummary, tipowss) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

}
