/*
 * Holds a section, a plain pagePosition field and a StateFlow of screen state covering multimedia,
 * two dialogs and a page pair. Each method swaps in a copy with only its own fields changed, so
 * collectors receive a whole state rather than partial edits. The Factory passes the section into
 * the constructor.
 */
package com.tallevel.noticiasplay.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.objects.ImpresaSeccion
import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue_page.models.PrintedMultimedia

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ImpresaSeccionFragmentViewModel(var impresaSeccion: ImpresaSeccion?) : ViewModel() {

	private var _state = MutableStateFlow(ImpresaSeccionFragmentState())
	val state = _state.asStateFlow()

	/**
	 * pagePosition lives outside the StateFlow, so changing it notifies no collector.
	 */
	var pagePosition = 0

	fun updateMultimedia(multimedia: List<PrintedMultimedia>){
		_state.update { it.copy(multimedia = multimedia) }
	}

	fun showMultimediaDialog(){
		_state.update { it.copy(showMultimediaDialog = true) }
	}

	fun hideMultimediaDialog(){
		_state.update { it.copy(showMultimediaDialog = false) }
	}

	fun showSelectPageDialog(){
		_state.update { it.copy(showSelectPageDialog = true) }
	}

	fun hideSelectPageDialog(){
		_state.update { it.copy(showSelectPageDialog = false) }
	}

	/**
	 * rightPage is derived as leftPage plus one, so leftPage 4 gives the pair 4 and 5; both
	 * numbers are stored as given.
	 */
	fun updatePages(leftPage: Int){
		_state.update { it.copy(leftPage = leftPage, rightPage = leftPage.plus(1)) }
	}

	override fun onCleared() {
		Log.d(TAG, "onCleared")
		super.onCleared()
	}

	class Factory(private val impresaSeccion: ImpresaSeccion?) : ViewModelProvider.Factory {
		@Suppress("unchecked_cast")
		override fun <T : ViewModel> create(modelClass: Class<T>): T {
			if (modelClass == ImpresaSeccionFragmentViewModel::class.java)
				return ImpresaSeccionFragmentViewModel(impresaSeccion) as T
			else
				throw IllegalArgumentException("Unknown ViewModel class")
		}
	}

	companion object{
		private const val TAG = "ImpresaSeccionFragmentViewModel"
	}
}
