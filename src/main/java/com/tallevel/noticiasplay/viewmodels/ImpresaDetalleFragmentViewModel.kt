/*
 * Holds one article, its id and the display settings (night mode and font size factor) as a
 * StateFlow the screen collects. Each method replaces the state with a copy that changes one
 * field, and the Factory supplies the constructor arguments.
 */
package com.tallevel.noticiasplay.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.objects.ImpresaArticulo

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class ImpresaDetalleFragmentViewModel(val articulo: ImpresaArticulo?, val id: Int) : ViewModel() {

	private var _state = MutableStateFlow(ImpresaDetalleState())
	val state: StateFlow<ImpresaDetalleState> = _state

	fun toggleNightMode(){
		// update runs the copy again if the value changed in the meantime, so concurrent toggles
		// are not lost.
		_state.update { it.copy(isNightModeOn = !it.isNightModeOn) }
	}

	/**
	 * Sets the flag to the given value, whatever it was before.
	 */
	fun updateNightMode(isNightModeOn: Boolean){
		_state.update { it.copy(isNightModeOn = isNightModeOn) }
	}

	fun updateFontSizeFactor(factor: Float){
		_state.update { it.copy(fontSizeFactor = factor) }
	}

	override fun onCleared() {
		Log.d(TAG, "onCleared")
		super.onCleared()
	}

	class Factory(private val articulo: ImpresaArticulo?, private val id: Int) : ViewModelProvider.Factory {
		@Suppress("unchecked_cast")
		override fun <T: ViewModel> create(modelClass: Class<T>): T {
			if (modelClass == ImpresaDetalleFragmentViewModel::class.java)
				return ImpresaDetalleFragmentViewModel(articulo, id) as T
			else
				throw IllegalArgumentException("Unknown ViewModel class")
		}
	}

	companion object{
		private const val TAG = "ImpresaDetalleFragmentViewModel"
	}
}
