/*
 * Holds a section and a mutable pager index, plus a StateFlow whose single field says whether the
 * font size dialog is shown. The show and hide methods set that flag, and the Factory passes the
 * section and index into the constructor.
 */
package com.tallevel.noticiasplay.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.objects.ImpresaSeccion

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ImpresaDetallePagerFragmentViewModel(val seccion: ImpresaSeccion?, var index: Int) : ViewModel() {

	private var _state = MutableStateFlow(ImpresaDetallePagerFragmentState())
	/**
	 * asStateFlow gives collectors a read-only view, so only this class changes the flag.
	 */
	val state = _state.asStateFlow()

	fun showFontSizeDialog(){
		_state.update { it.copy(showFontSizeDialog = true) }
	}

	fun hideFontSizeDialog(){
		_state.update { it.copy(showFontSizeDialog = false) }
	}

	override fun onCleared() {
		Log.d(TAG, "onCleared")
		super.onCleared()
	}

	class Factory(private val mSeccion : ImpresaSeccion?, private val mIndex: Int) : ViewModelProvider.Factory {
		@Suppress("unchecked_cast")
		override fun <T : ViewModel> create(modelClass: Class<T>): T {
			// Any other requested class throws IllegalArgumentException.
			if (modelClass == ImpresaDetallePagerFragmentViewModel::class.java)
				return ImpresaDetallePagerFragmentViewModel(mSeccion, mIndex) as T
			else
				throw IllegalArgumentException("Unknown ViewModel class")
		}
	}

	companion object{
		private const val TAG = "ImpresaDetallePagerFragmentViewModel"
	}
}
