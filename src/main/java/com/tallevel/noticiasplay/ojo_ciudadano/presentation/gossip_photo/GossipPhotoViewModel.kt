package com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_photo

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Holds whether the "continue or add another photo" popup shows; GossipActivity shows it when a
 * photo arrives and dismisses it on either choice.
 */
class GossipPhotoViewModel : ViewModel() {

    private val _state = MutableStateFlow(GossipPhotoState())
    val state = _state.asStateFlow()

    fun showPopup() {
        _state.update { it.copy(shouldShowPopup = true) }
    }

    fun dismissPopup() {
        _state.update { it.copy(shouldShowPopup = false) }
    }
}
