package com.tallevel.noticiasplay

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The app's one preferences DataStore (menu, tooltips, settings, printed edition, covers).
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "noticiasplay_preferences")
