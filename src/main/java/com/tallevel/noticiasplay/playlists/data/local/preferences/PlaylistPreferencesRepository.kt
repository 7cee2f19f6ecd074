/*
 * Keeps the user's choice of whether playlists show in list mode, stored in a Preferences
 * DataStore. Readers collect isListMode, which emits again on every change, and a
 * saveListModePreference call reaches them through that same stream.
 */
package com.tallevel.noticiasplay.playlists.data.local.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import com.tallevel.grdroid.log.Log
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

class PlaylistPreferencesRepository(private val dataStore: DataStore<Preferences>) {

    private companion object {
        const val TAG = "PlaylistPreferencesRepo"

        val IS_LIST_MODE = booleanPreferencesKey("is_list_mode")
    }

    val isListMode: Flow<Boolean> = dataStore.data
        .catch {
            // An IOException on read is logged and replaced by empty preferences, so the stream
            // falls back to false instead of ending; any other error is rethrown.
            if (it is IOException) {
                Log.e(TAG, "Error reading preferences: ${it.message}")
                emit(emptyPreferences())
            } else {
                throw it
            }
        }
        .map { preferences ->
            preferences[IS_LIST_MODE] ?: false
        }

    suspend fun saveListModePreference(displayListMode: Boolean) {
        dataStore.edit { preferences ->
            preferences[IS_LIST_MODE] = displayListMode
        }
    }
}
