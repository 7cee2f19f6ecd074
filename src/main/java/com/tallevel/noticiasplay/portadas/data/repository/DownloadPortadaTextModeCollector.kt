/*
 * Turns each preferences snapshot into the text-mode flag and forwards that boolean to the wrapped
 * collector.
 */
package com.tallevel.noticiasplay.portadas.data.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey

import com.tallevel.noticiasplay.utilities.Config

import kotlinx.coroutines.flow.FlowCollector

internal class DownloadPortadaTextModeCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val key = booleanPreferencesKey(Config.MODO_TEXTO)
        // A missing key counts as false, so text mode stays off until the preference has been
        // written.
        collector.emit(value[key] ?: false)
    }
}
