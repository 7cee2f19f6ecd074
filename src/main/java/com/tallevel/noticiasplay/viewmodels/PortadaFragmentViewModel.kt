/*
 * Holds the state of one front-page screen so it survives configuration changes. The four
 * constructor values are fixed at creation and exposed read-only, while the article list,
 * timestamp and checksums are mutable fields that stay null until a caller sets them. The nested
 * Factory carries the four constructor arguments, because ViewModelProvider cannot build a
 * ViewModel that needs arguments without one.
 */
package com.tallevel.noticiasplay.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.objects.ArticuloBase

class PortadaFragmentViewModel(idPortada: Int, portadaUrl: String?,
                               savetoDB: Boolean, forPager: Boolean
) : ViewModel() {

    val idPortada = idPortada
    val portadaUrl = portadaUrl
    val savetoDB = savetoDB
    val forPager = forPager

    var articlesList: MutableList<ArticuloBase>? = null

    var timeStamp: Long? = null
    var checksum: String? = null
    var checksumTemp: String? = null

    override fun onCleared() {
        Log.d(TAG, "onCleared")
        super.onCleared()
    }

    companion object {
        private const val TAG = "PortadaViewModel"
    }

    class Factory(private val idPortada: Int, private val portadaUrl: String?,
                  private val saveToDb: Boolean, private val forPager: Boolean
    ) : ViewModelProvider.Factory {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The check is an exact class comparison, so a request for a subclass also falls
            // through to the IllegalArgumentException.
            if (modelClass == PortadaFragmentViewModel::class.java) {
                return PortadaFragmentViewModel(idPortada,
                    portadaUrl, saveToDb, forPager) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
