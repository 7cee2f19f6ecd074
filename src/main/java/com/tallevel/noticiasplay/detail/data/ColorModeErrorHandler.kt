/*
 * Recovers a preferences flow from read failures by emitting empty preferences, so collectors
 * receive a value instead of the error.
 */
package com.tallevel.noticiasplay.detail.data

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences

import com.tallevel.grdroid.log.Log

import java.io.IOException

import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun FlowCollector<Preferences>.emitEmptyPreferencesOnIoError(e: Throwable) {
    // Only IOException is recovered; any other throwable is rethrown unchanged and ends the flow.
    if (e !is IOException) throw e
    Log.e("DetailRepositoryImpl", "Error reading preferences: ${e.message}")
    val emptyPreferences = emptyPreferences()
    emit(emptyPreferences)
}
