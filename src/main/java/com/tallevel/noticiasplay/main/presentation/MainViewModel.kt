package com.tallevel.noticiasplay.main.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallevel.noticiasplay.main.domain.MainRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel para la actividad principal de la aplicación.
 * Responsable de gestionar el estado y las operaciones relacionadas con la UI y las configuraciones.
 */
@HiltViewModel
class MainViewModel @Inject constructor(private val mainRepository: MainRepository) : ViewModel() {

    /**
     * Null means no dialog is shown; hideNotificationDialog returns to this state.
     */
    private val _notificationDialog = MutableStateFlow<NotificationDialogUi?>(null)
    val notificationDialog: StateFlow<NotificationDialogUi?> = _notificationDialog.asStateFlow()

    /**
     * Guarda la preferencia para mostrar el tutorial.
     *
     * @param shouldShow Indica si se debe mostrar el tutorial.
     */
    fun saveTutorialPreference(shouldShow: Boolean) {
        // The save runs in viewModelScope and is cancelled if the ViewModel is cleared before it
        // finishes.
        viewModelScope.launch {
            mainRepository.saveTutorialPreference(shouldShow)
        }
    }

    fun showNotificationDialog(notificationDialogUi: NotificationDialogUi) {
        // StateFlow ignores a value equal to the current one, so showing the same text and image
        // again emits nothing.
        _notificationDialog.value = notificationDialogUi
    }

    fun hideNotificationDialog() {
        _notificationDialog.value = null
    }

    companion object {
        const val TAG = "MainViewModel"
    }
}
