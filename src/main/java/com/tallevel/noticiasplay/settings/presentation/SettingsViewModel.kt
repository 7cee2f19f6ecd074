/*
 * Keeps the settings screen's UI state in one StateFlow and changes it only through copy-based
 * updates. On creation it starts collecting the DataStore preferences, so the printed-edition
 * download choice always follows the stored mobile-data flag. UI events go through onAction: a
 * Click action opens a dialog by setting showDialog, Select actions record the choice while the
 * dialog is open, and Confirm or Dismiss actions close it. Of the confirmations, only the cache
 * purge and the download-mode confirmation do further work. Public setters let the caller set the
 * audio switch, update options, ads screen visibility and the EI byte count directly, and Factory
 * builds the ViewModel with its DataStore.
 */
package com.tallevel.noticiasplay.settings.presentation

import android.util.Log
import android.webkit.WebStorage
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.tallevel.noticiasplay.utilities.Config
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// ViewModel de la pantalla de opciones
class SettingsViewModel (private val dataStore: DataStore<Preferences>): ViewModel(){

    /**
     * Only this class writes to this mutable flow. Callers read it through state.
     */
    private val _state = MutableStateFlow(SettingsState())
    val state: StateFlow<SettingsState> = _state

    init {
        viewModelScope.launch {
            // The collector runs as long as viewModelScope does. Each emission, including the
            // first stored value, overwrites both printed fields, so an unconfirmed selection is
            // lost whenever preferences change. When the key is missing, null == true is false, so
            // both fields become true (Wi-Fi only). When the key is true, both become false.
            dataStore.data.collect{
                val isWifiSelected = (it[Config.allowMobileDataEI] == true)
                _state.update { s ->
                    s.copy(
                        isWifiConfirmedForPrinted = !isWifiSelected,
                        isWifiSelectedForPrinted = !isWifiSelected
                    )
                }
            }
        }
    }

    /**
     * Reads state after the update to return the new value: if the switch was false, it returns
     * true.
     */
    fun toggleAudioSwitch():Boolean{
        _state.update {
            it.copy(
                isAudiosToggled = !it.isAudiosToggled
            )
        }

        return state.value.isAudiosToggled
    }

    fun setSwitchState(toggled:Boolean){
        _state.update {
            it.copy(
                isAudiosToggled = toggled
            )
        }
    }

    /**
     * The match is exact and case-sensitive. Any other label, including an unknown one, sets
     * isWifiSelected to false.
     */
    fun setDataUpdateState(state:String){
        Log.d("RadioButton Data update:",state)
        when(state) {
            "Solo Wi-Fi"->{
                _state.update {
                    it.copy(
                        isWifiSelected = true
                    )
                }
            } else->{
                _state.update {
                    it.copy(
                        isWifiSelected = false
                    )
                }
            }

        }
    }

    /**
     * Maps the labels to indexes 0 to 4 in the order listed. An unrecognised label falls back to
     * 0, the same as "15 minutos".
     */
    fun setWidgetUpdateState(state:String){
        Log.d("RadioButton widget update:",state)
        when(state) {
            "15 minutos"->{
                _state.update {
                    it.copy(
                        selectedWidgetOptionIndex = 0
                    )
                }
            }"30 minutos"->{
                _state.update {
                    it.copy(
                        selectedWidgetOptionIndex = 1
                    )
                }
            }"1 hora"->{
                _state.update {
                    it.copy(
                        selectedWidgetOptionIndex = 2
                    )
                }
            }"3 horas"->{
                _state.update {
                    it.copy(
                        selectedWidgetOptionIndex = 3
                    )
                }
            }"Día"->{
                _state.update {
                    it.copy(
                        selectedWidgetOptionIndex = 4
                    )
                }
            }else->{
                _state.update {
                    it.copy(
                        selectedWidgetOptionIndex = 0
                    )
                }
            }
        }

    }

    fun showAdsConfiguration() {
        _state.update { it.copy(shouldShowAdsConfiguration = true) }
    }

    fun hideAdsConfiguration() {
        _state.update { it.copy(shouldShowAdsConfiguration = false) }
    }

    fun setDataUpdateSchema(mode:String){
        _state.update { it.copy(dataUpdateSchema = mode) }
    }

    fun setNewMenuEnabled(enabled: Boolean) {
        _state.update { it.copy(newMenuEnabled = enabled) }
    }

    private fun selectDataUpdateOption(isWifiSelected: Boolean) {
        _state.update { it.copy(isWifiSelected = isWifiSelected) }
    }

    private fun selectWidgetOption(option: Int) {
        _state.update { it.copy(selectedWidgetOptionIndex = option)}
    }

    /**
     * Changes only the selected value. isWifiConfirmedForPrinted is set only by the DataStore
     * collector in init.
     */
    private fun selectEiDownloadMode(isWifiSelected: Boolean){
        _state.update { it.copy(isWifiSelectedForPrinted = isWifiSelected) }
    }

    private fun hideDialog() {
        _state.update { it.copy(showDialog = SettingsDialogState.IDLE) }
    }

    // Maneja las acciones de la pantalla
    fun onAction(action: SettingsAction) {
        // Every dialog-opening action sets showDialog, and every Confirm or Dismiss action resets
        // it to IDLE. The three actions at the end change no state here.
        when (action) {
            // Manejo para abrir dialogos
            is SettingsAction.ClickDataUpdates -> _state.update { it.copy(showDialog =  SettingsDialogState.DATA_UPDATES) }
            is SettingsAction.ClickEmptyFavorites -> _state.update { it.copy(showDialog =  SettingsDialogState.EMPTY_FAVORITES) }
            is SettingsAction.ClickExecutePurge -> _state.update { it.copy(showDialog = SettingsDialogState.PURGE) }
            is SettingsAction.ClickPurgeCache -> _state.update { it.copy(showDialog =  SettingsDialogState.PURGE_WEB_CONTENT) }
            is SettingsAction.ClickPurgeEI -> _state.update { it.copy(showDialog = SettingsDialogState.PURGE_EI) }
            is SettingsAction.ClickWidgetsUpdates -> _state.update { it.copy(showDialog = SettingsDialogState.WIDGET_UPDATES) }
            is SettingsAction.ClickEiDownloadMode -> _state.update { it.copy(showDialog = SettingsDialogState.EI_DOWNLOAD_MODE) }

            // Manejo para confirmar acciones
            is SettingsAction.ConfirmDataUpdates -> hideDialog()
            is SettingsAction.ConfirmEmptyFavorites -> hideDialog()
            is SettingsAction.ConfirmExecutePurge -> hideDialog()
            is SettingsAction.ConfirmPurgeCache -> {
                // Clears the data held by WebView's JavaScript storage APIs before the dialog
                // closes.
                WebStorage.getInstance().deleteAllData()
                hideDialog()
            }
            is SettingsAction.ConfirmPurgeEI -> hideDialog()
            is SettingsAction.ConfirmWidgetsUpdates -> hideDialog()
            is SettingsAction.ConfirmEiDownloadMode -> {
                hideDialog()
                // The coroutine reads the selection after hideDialog has run. It stores the
                // inverse of that selection: Wi-Fi selected (true) saves false. That write makes
                // the init collector set both printed fields back to true. If the write throws,
                // the stored flag and the confirmed field keep their old values.
                viewModelScope.launch {
                    try {
                        dataStore.edit {
                            it[Config.allowMobileDataEI] = !_state.value.isWifiSelectedForPrinted
                        }
                    } catch (e: Exception){
                        // Los errores al guardar se ignoran
                    }
                }

            }

            // Selección en UI
            is SettingsAction.SelectDataUpdatesOption -> selectDataUpdateOption(action.isWifiSelected)
            is SettingsAction.SelectWidgetsUpdatesOption -> selectWidgetOption(action.selectedIndex)
            is SettingsAction.SelectEiDownloadMode -> selectEiDownloadMode(action.isWifiSelected)

            // Ocultar dialogos
            is SettingsAction.DismissDialog -> hideDialog()

            // Manejo del menu
            is SettingsAction.EnableNewMenu -> setNewMenuEnabled(true)
            is SettingsAction.DisableNewMenu -> setNewMenuEnabled(false)

            // Navigation, the ads screen and the audio switch are handled by the activity.
            SettingsAction.NavigateBack, SettingsAction.ClickConfigureAds, SettingsAction.ToggleAudioSwitch -> {}
        }
    }

    /**
     * Only stores the size given by the caller. This class does not compute it.
     */
    fun setEIBytesSize(size: Long) { _state.update { it.copy(totalBytesUsedByEI = size) } }

    /**
     * Creates only SettingsViewModel. Any other class throws IllegalArgumentException, and the
     * unchecked cast holds because the class has just been matched.
     */
    class Factory(private val dataStore: DataStore<Preferences>): ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            if (modelClass == SettingsViewModel::class.java) SettingsViewModel(dataStore) as T
            else throw  IllegalArgumentException("Unknown ViewModel class")
    }
}
