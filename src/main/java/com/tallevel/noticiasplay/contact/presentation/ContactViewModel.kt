/*
 * Keeps the contact screen's state in one StateFlow and changes it by copying ContactState with
 * one field replaced, so each update emits a new value. The two click counters sit outside the
 * flow and emit nothing.
 */
package com.tallevel.noticiasplay.contact.presentation

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class ContactViewModel : ViewModel() {

    private val _state = MutableStateFlow(ContactState())
    val state: StateFlow<ContactState> = _state

    var debugClickCounter = 0
    var adDebugClickCounter = 0

    fun updateIsSubscriber(isConnected: Boolean) = _state.update { it.copy(isSubscriber = isConnected)}
    fun updateAccountName(name: String) = _state.update { it.copy(accountName = name)}
    fun updateAdvertPhoneNumber(number: String) = _state.update { it.copy(advertPhoneNumber = number)}
    fun updateHelpPhoneNumber(number: String) = _state.update { it.copy(helpPhoneNumber = number)}
    fun updateTextPlaza(text: String) = _state.update { it.copy(textPlaza = text)}
    /**
     * Counts up from 0 to 3, then wraps to 1, so repeated calls give 1, 2, 3, 1, 2, 3.
     */
    fun updateDebugClickCounter() {
        if(debugClickCounter < 3) debugClickCounter += 1
        else debugClickCounter = 1
    }
    fun updateAdDebugClickCounter() {
        if(adDebugClickCounter < 3) adDebugClickCounter += 1
        else adDebugClickCounter = 1
    }
    fun showAdvertDialog() = _state.update { it.copy(showAdvertDialog = true) }
    fun showHelpDialog() = _state.update { it.copy(showHelpDialog = true) }
    /**
     * Clears both dialog flags in one update, so whichever dialog is open closes.
     */
    fun dismissDialog() = _state.update { it.copy(
        showAdvertDialog = false,
        showHelpDialog = false
    ) }
}
