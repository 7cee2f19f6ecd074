/*
 * Holds the ads configuration screen state in a StateFlow the UI can observe, and changes it
 * through toggle methods and direct setters. Toggling all ads carries the startup-ad flag along
 * with it, while the setters each write one field with no such coupling.
 */
package com.tallevel.noticiasplay.publicidad.presentation

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class AdsConfigurationViewModel: ViewModel() {

    private var _state: MutableStateFlow<AdsConfigurationState> = MutableStateFlow(
        AdsConfigurationState()
    )
    val state: StateFlow<AdsConfigurationState> = _state

    fun toggleDisableAllAds() {
        // Both fields take the new all-ads value: (false, true) becomes (true, true), and toggling
        // back gives (false, false).
        _state.update { it.copy(
            disableAllAds = !it.disableAllAds,
            disableStartupAd = !it.disableAllAds
        ) }
    }

    fun toggleDisableStartupAd() {
        if (!state.value.disableAllAds) { //solo actualiza si "disableAllAds" es false
            _state.update { it.copy(
                disableStartupAd = !it.disableStartupAd
            ) }
        }
    }

    fun setDisableAllAdsState(isChecked: Boolean) {
        _state.update {
            it.copy(disableAllAds = isChecked)
        }
    }

    fun setDisableStartupAdState(isChecked: Boolean) {
        _state.update {
            it.copy(disableStartupAd = isChecked)
        }
    }

    fun setShowFirstSwitchState(shouldShow: Boolean) {
        _state.update {
            it.copy(showFirstSwitch = shouldShow)
        }
    }

}
