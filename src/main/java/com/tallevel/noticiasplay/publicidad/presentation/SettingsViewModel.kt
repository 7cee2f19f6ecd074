/*
 * Holds a SettingsState in a MutableStateFlow and exposes it read-only. Each method changes
 * exactly one field through update and copy, keeping the rest; isAudiosEnabled has no setter here.
 */
package com.tallevel.noticiasplay.publicidad.presentation

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class SettingsViewModel:ViewModel(
){
    private var _state = MutableStateFlow(SettingsState())
    /**
     * Same flow as _state, typed as StateFlow so callers can collect it but not assign it.
     */
    val state: StateFlow<SettingsState> = _state

    //For AudiosScreen
    fun toggleAudioSwitch(): Boolean{
        _state.update {
            it.copy(isAudiosToggled = !it.isAudiosToggled)
        }
        // Read after the update, so it returns the new value: starting from false, it returns
        // true.
        return _state.value.isAudiosToggled
    }
    fun setSwitchState(toggled: Boolean){
        _state.update{
            it.copy(isAudiosToggled = toggled)
        }
    }

    //For Ads Configuration.
    fun showAdsConfiguration(){
        _state.update {
            it.copy(shouldShowAdsConfiguration = true)
        }
    }

    fun hideAdsConfiguration(){
        _state.update {
            it.copy(shouldShowAdsConfiguration = false)
        }
    }

    //For Data Update Schema.
    fun setDataUpdateSchema(mode: String){
        _state.update {
            it.copy(dataUpdateSchema = mode)
        }
    }
}
