/*
 * Keeps the opinion front page's feed URL, id, header and article list alive across configuration
 * changes. The header and list start as null, but timeStamp starts at 0. The Factory passes the
 * two constructor arguments to ViewModelProvider and rejects any other class.
 */
package com.tallevel.noticiasplay.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.content.domain.objects.Header

class PortadaOpinionFragmentViewModel(
    feedUrl: String?, idPortada: Int
) : ViewModel() {

    val feedUrl = feedUrl
    val idPortada = idPortada
    var timeStamp: Long = 0L
    var header: Header? = null
    var listArticulos: List<ArticuloBase>? = null

    /**
     * Only logs the event; nothing else is released here beyond what the base class does.
     */
    override fun onCleared() {
        Log.d(TAG, "onCleared")
        super.onCleared()
    }

    companion object {
        private const val TAG = "PortadaOpinionFragmentViewModel"
    }

    class Factory(
        private val feedUrl: String?,
        private val idPortada: Int
    ) : ViewModelProvider.Factory {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass == PortadaOpinionFragmentViewModel::class.java) {
                return PortadaOpinionFragmentViewModel(feedUrl, idPortada) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
