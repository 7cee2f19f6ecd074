/*
 * Keeps the contact screen's state in a flow and replaces it with a changed copy on each update,
 * so collectors of state receive every new value.
 */
package com.tallevel.noticiasplay.contact.ui

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class ContactViewModel : ViewModel() {
    private val _state = MutableStateFlow(ContactState())
    val state: StateFlow<ContactState> = _state

    fun updateIsSubscriber(isConnected: Boolean) {
        _state.update { it.copy(isSubscriber = isConnected) }
    }

    fun updateAccountName(name: String) {
        _state.update { it.copy(accountName = name) }
    }

    /**
     * Cycles the value 1, 2, 3, then back to 1 on the next call. It starts from 0, so the fourth
     * tap gives 1, not 4.
     */
    fun updateDebugClickCounter() {
        if (state.value.debugClickCounter < 3) {
            _state.update { it.copy(debugClickCounter = it.debugClickCounter + 1) }
        } else {
            _state.update { it.copy(debugClickCounter = 1) }
        }
    }

    /**
     * Same 1 to 3 cycle, counted separately from the debug counter.
     */
    fun updateAdDebugClickCounter() {
        if (state.value.adDebugClickCounter < 3) {
            _state.update { it.copy(adDebugClickCounter = it.adDebugClickCounter + 1) }
        } else {
            _state.update { it.copy(adDebugClickCounter = 1) }
        }
    }
}
