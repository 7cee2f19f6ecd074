/*
 * Shares page-change, button-refresh and pager-enabled events between components through three
 * LiveData streams. Each stream has a setter that writes the value and a getter that exposes it
 * read-only.
 */
package com.tallevel.noticiasplay.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.tallevel.noticiasplay.objects.ArticuloBase

class ViewModelOnPageChanged : ViewModel() {

    data class ObjectArticulo(val articuloBase: ArticuloBase, val index: Int)

    private val onPageChanged = MutableLiveData<ObjectArticulo>()
    private val refreshButtons = MutableLiveData<ArticuloBase>()
    private val viewPagerEnabled = MutableLiveData<Boolean>()

    fun setPageChanged(articuloBase: ArticuloBase, index: Int){
        /**
         * The comparison is by identity: a call with the same article object is ignored even if
         * the index differs, so repeated calls for the current page do not notify observers again.
         * An equal but distinct object still triggers an update.
         */
        if (articuloBase === onPageChanged.value?.articuloBase){
            return
        }
        onPageChanged.value = ObjectArticulo(articuloBase, index)
    }

    fun onPageChanged(): LiveData<ObjectArticulo> {
        return onPageChanged
    }

    fun setButtonsUpdate(articuloBase: ArticuloBase){
        refreshButtons.value = articuloBase
    }

    fun onUpdateButtons(): LiveData<ArticuloBase> {
        return refreshButtons
    }

    fun setEnabledViewPager(enabled: Boolean){
        viewPagerEnabled.value = enabled
    }

    fun onStatusChangedViewPager(): LiveData<Boolean> {
        return viewPagerEnabled
    }
}
