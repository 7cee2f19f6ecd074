/*
 * Holds comment text as a StateFlow; updateComments replaces it and clearComments empties it.
 */
package com.tallevel.noticiasplay.ojo_ciudadano.ui.viewmodels

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class GossipEmailViewModel : ViewModel() {
    private var _comments = MutableStateFlow("")
    /**
     * Exposed read-only, so callers change it through these methods.
     */
    val comments: StateFlow<String> = _comments

    fun updateComments(input: String){
        _comments.value = input
    }

    fun clearComments() { _comments.value = "" }
}
