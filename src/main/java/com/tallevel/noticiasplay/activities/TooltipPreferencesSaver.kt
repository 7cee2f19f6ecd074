package com.tallevel.noticiasplay.activities

import androidx.datastore.preferences.core.edit

import com.tallevel.noticiasplay.MyApplicationContext
import com.tallevel.noticiasplay.dataStore
import com.tallevel.noticiasplay.menu.data.MenuRepositoryImpl

/**
 * Guarda las preferencias de tooltip.
 *
 * @property application La instancia de [MyApplicationContext].
 * @property activity La instancia de [MainActivity].
 */
class TooltipPreferencesSaver(
    private val application: MyApplicationContext,
    private val activity: MainActivity
) {
    /**
     * Guarda las preferencias de tooltip.
     */
    suspend fun save() {
        // Sets the detail, search and menu tooltip flags to true, one after another, in this
        // order.
        application.detailPreferencesRepository
            .saveDetailTooltipPreference(true)

        application.detailPreferencesRepository
            .saveSearchTooltipPreference(true)

        // The menu flag is written through the activity's dataStore, not the detail repository;
        // edit suspends until the change is stored.
        activity
            .dataStore
            .edit { preferences ->
                preferences[MenuRepositoryImpl.SHOULD_SHOW_TOOLTIP] = true
            }
    }
}
