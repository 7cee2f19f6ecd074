/*
 * Holds the app tour state in a StateFlow that the UI reads as a read-only view, and replaces the
 * whole app list on each update.
 */
package com.tallevel.noticiasplay.app_tour.presentation

import androidx.lifecycle.ViewModel
import com.tallevel.noticiasplay.app_tour.data.AppTour
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class AppTourViewModel : ViewModel() {

    private var _state = MutableStateFlow(AppTourState())
    val state: StateFlow<AppTourState> = _state.asStateFlow()

    fun updateApps(apps: List<AppTour>) {
        // update rebuilds the state by copying it, so fields other than apps keep their values.
        _state.update { it.copy(apps = apps.filterNotNull()) }
    }
}
