/*
 * Keeps a printed section and two screen values, seccionPage and statusOpen, in a ViewModel so
 * they outlive activity recreation, and the Factory passes the section into the constructor.
 */
package com.tallevel.noticiasplay.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.objects.ImpresaSeccion

class ImpresaActivityViewModel(var impresaSeccion: ImpresaSeccion?) : ViewModel() {

	var seccionPage = 0
	var statusOpen = false

	override fun onCleared() {
		super.onCleared()
		Log.d(TAG, "onCleared")
	}

	class Factory(private val impresaSeccion: ImpresaSeccion?) : ViewModelProvider.Factory {
		@Suppress("unchecked_cast")
		override fun <T : ViewModel> create(modelClass: Class<T>): T {
			// Only this exact class is accepted; a request for any other ViewModel type throws
			// IllegalArgumentException.
			if (modelClass == ImpresaActivityViewModel::class.java)
				return ImpresaActivityViewModel(impresaSeccion) as T
			else
				throw IllegalArgumentException("Unknown ViewModel class")
		}
	}

	companion object{
		private const val TAG = "ImpresaActivityViewModel"
	}
}
