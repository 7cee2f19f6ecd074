/*
 * Turns a preferences flow into a flow of text mode flags.
 */
package com.tallevel.noticiasplay.portadas.data.repository

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TextModePreferenceFlow(
    private val source: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each call builds a fresh wrapper, so collectors share no state.
        source.collect(TextModePreferenceFlowCollector(collector))
    }
}
