package com.tallevel.noticiasplay.portadas.data.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences

import java.io.IOException

import kotlinx.coroutines.flow.FlowCollector

// Read errors fall back to empty preferences; anything else is rethrown.
internal suspend inline fun FlowCollector<Preferences>.handleTextModeError(e: Throwable) {
    if (e is IOException) {
        // Empty preferences hold no text mode entry, so TextModePreferenceFlowCollector reports
        // false.
        emit(emptyPreferences())
    } else {
        // Non-IO errors, cancellation included, propagate unchanged.
        throw e
    }
}
