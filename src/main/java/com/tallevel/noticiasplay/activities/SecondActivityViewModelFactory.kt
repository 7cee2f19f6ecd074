package com.tallevel.noticiasplay.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Encargada de proveer la fábrica de viewModels para esta actividad.
 *
 * @property activity La instancia de [ComponentActivity] para la cual se provee la fábrica.
 */
class SecondActivityViewModelFactory(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    /**
     * Read on every call, so the activity's current default factory is returned each time.
     */
    override operator fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
