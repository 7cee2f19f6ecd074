/*
 * Stores the menu tooltip flag in a Preferences DataStore and writes two integer properties
 * through GRPreferences. The tooltip flag is read as a Flow that gives true until a value is
 * saved, and saving goes through a DataStore edit.
 */
package com.tallevel.noticiasplay.menu.data

import android.content.Context
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import com.tallevel.grdroid.preferences.GRPreferences
import com.tallevel.noticiasplay.menu.domain.MenuRepository
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

class MenuRepositoryImpl(private val context: Context, private val dataStore: DataStore<Preferences>) : MenuRepository {

    /**
     * An IO error while reading becomes empty preferences, so the flow emits true instead of
     * failing; any other error is rethrown.
     */
    override fun shouldShowTooltip(): Flow<Boolean> = dataStore.data.catch { exception ->
        if (exception is IOException) {
            emit(emptyPreferences())
        } else {
            throw exception
        }
    }.map { preferences ->
        preferences[SHOULD_SHOW_TOOLTIP] ?: true
    }

    override suspend fun setShouldShowTooltip(show: Boolean) {
        dataStore.edit { preferences ->
            preferences[SHOULD_SHOW_TOOLTIP] = show
        }
    }

    override fun enableScreenshotsMode() {
        Log.i(TAG, "\"st\" == 1 , Activa screenshots.")
        // Both properties are set to 1, but the log line names only the first.
        GRPreferences.setIntProperty(context, "st", 1)
        GRPreferences.setIntProperty(context, "st_counter", 1)
    }

    companion object {
        private const val TAG = "MenuRepositoryImpl"
        val SHOULD_SHOW_TOOLTIP = booleanPreferencesKey("show_menu_tooltip")
    }
}
