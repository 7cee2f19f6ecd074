/*
 * Keeps the thumbnail-grid state in a StateFlow that the UI collects. Only updateThumbs and
 * updateHeightRatio change it, and each copies the current state with one field replaced.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_thumbs

import androidx.lifecycle.ViewModel

import com.tallevel.noticiasplay.printed_edition.presentation.printed_thumbs.models.PrintedThumbUi

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class PrintedThumbsViewModel: ViewModel() {

    private val _state = MutableStateFlow(PrintedThumbsState())
    val state: StateFlow<PrintedThumbsState> = _state.asStateFlow()

    fun onAction(action: PrintedThumbsAction){
        when(action){
            is PrintedThumbsAction.ClickThumb -> { }
        }

    }

    fun updateThumbs(thumbs: List<PrintedThumbUi>) {
        _state.update { it.copy(thumbs = thumbs) }
    }

    fun updateHeightRatio(aspect: Float) {
        // Stores the inverse of aspect, so an aspect of 0.5 gives a heightRatio of 2.0. update
        // applies the copy atomically.
        _state.update { it.copy(heightRatio = 1f / aspect) }
    }

}
