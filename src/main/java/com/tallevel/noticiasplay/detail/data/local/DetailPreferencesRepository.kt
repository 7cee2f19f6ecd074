/*
 * Reads and writes two boolean tooltip flags in a Preferences DataStore. Both reads go through
 * flag, and each write is a single edit of one key.
 */
package com.tallevel.noticiasplay.detail.data.local

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import java.io.IOException

/**
 * Whether the article and search tooltips should show, kept in the app's DataStore. The article
 * flag is the one DetailRepositoryImpl reads too. A read error counts as "don't show".
 */
class DetailPreferencesRepository(private val dataStore: DataStore<Preferences>) {

    /**
     * An IOException while reading becomes empty preferences, so the flow emits false instead of
     * failing; other exceptions still propagate. A key never written also reads as false.
     */
    private fun flag(key: Preferences.Key<Boolean>): Flow<Boolean> = dataStore.data
        .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
        .map { it[key] ?: false }

    val showSearchTooltip: Flow<Boolean> = flag(SHOW_SEARCH_TOOLTIP)

    fun getShouldShowTooltip(): Flow<Boolean> = flag(SHOW_DETAIL_TOOLTIP)

    suspend fun saveDetailTooltipPreference(shouldShow: Boolean) {
        dataStore.edit { it[SHOW_DETAIL_TOOLTIP] = shouldShow }
    }

    /**
     * This has the same effect as saveDetailTooltipPreference, under a second name.
     */
    suspend fun saveTooltipPreference(shouldShow: Boolean) = saveDetailTooltipPreference(shouldShow)

    suspend fun saveSearchTooltipPreference(shouldShow: Boolean) {
        dataStore.edit { it[SHOW_SEARCH_TOOLTIP] = shouldShow }
    }

    companion object {
        /**
         * These are the stored key names; changing them would leave values already saved unread.
         */
        val SHOW_DETAIL_TOOLTIP = booleanPreferencesKey("should_show_tooltip")
        val SHOW_SEARCH_TOOLTIP = booleanPreferencesKey("should_show_search_tooltip")
    }
}
