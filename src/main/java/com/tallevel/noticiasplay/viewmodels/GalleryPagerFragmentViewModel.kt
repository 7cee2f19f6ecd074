/*
 * Keeps a gallery, a rotation flag and an info state for a gallery pager screen in a ViewModel,
 * with a fullscreen flag, so they survive configuration changes. The Factory supplies the three
 * constructor values.
 */
package com.tallevel.noticiasplay.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.objects.Galeria

/**
 * Only infostate is a var, so it can change after creation while the other two stay fixed.
 */
class GalleryPagerFragmentViewModel(
    val galeria: Galeria?,
    val isRotateImage : Boolean,
    var infostate : Int

) : ViewModel() {

    companion object{
        private const val TAG="GalleryPagerFragmentViewModel"
    }

    /**
     * Starts false for each new ViewModel.
     */
    var isFullscreen:Boolean=false

    override fun onCleared() {
        Log.d(TAG,"onCleared")
        super.onCleared()
    }

    class Factory (
        private val galeria: Galeria?,
        private val rotateImage : Boolean,
        private val infoState : Int

    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if(modelClass == GalleryPagerFragmentViewModel::class.java)
                return GalleryPagerFragmentViewModel(galeria,rotateImage,infoState) as T
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

}
