/*
 * Keeps the email screen's state in a StateFlow that setupEmail fills and onAction changes.
 * Editing comments replaces the comments text, navigating back clears it, and sending leaves the
 * state unchanged. Back navigation resets only the comments, so email and subject keep whatever
 * setupEmail last set.
 */
package com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_email

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class GossipEmailViewModel : ViewModel() {

    private val _state = MutableStateFlow(GossipEmailState())
    /**
     * Read-only view, so only this view model can change the state.
     */
    val state = _state.asStateFlow()

    fun onAction(action: GossipEmailAction) {
        when (action) {
            is GossipEmailAction.ChangeComments -> {
                updateComments(action.input)
            }
            GossipEmailAction.ClickSend -> {
                // No state change on send
            }
            GossipEmailAction.NavigateBack -> clearComments()
        }
    }

    fun setupEmail(
        email: String,
        subject: String
    ) {
        // update applies copy atomically, so a concurrent comments change is not lost.
        _state.update {
            it.copy(
                email = email,
                subject = subject
            )
        }
    }

    private fun updateComments(input: String) {
        _state.update {
            it.copy(
                comments = input
            )
        }
    }

    private fun clearComments() {
        _state.update {
            it.copy(
                comments = ""
            )
        }
    }


}
