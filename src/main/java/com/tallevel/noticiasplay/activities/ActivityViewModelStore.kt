package com.tallevel.noticiasplay.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Encargada de proveer el viewModelStore de esta actividad.
 *
 * @property activity La instancia de [ComponentActivity] para la cual se provee el viewModelStore.
 */
class ActivityViewModelStore(private val activity: ComponentActivity) : () -> ViewModelStore {
    /**
     * View models kept here live as long as the activity's store, across configuration changes.
     */
    override operator fun invoke(): ViewModelStore = activity.viewModelStore
}
