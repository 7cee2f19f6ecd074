/*
 * Maps each preferences snapshot to its text mode flag and passes it on to the wrapped collector.
 */
package com.tallevel.noticiasplay.portadas.data.repository

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

internal class TextModePreferenceFlowCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    /**
     * Equal flags are emitted again; nothing is deduplicated.
     */
    override suspend fun emit(value: Preferences) {
        // A missing text mode entry counts as disabled.
        collector.emit(value[PortadasRepositoryJsonImpl.IS_TEXT_MODE] ?: false)
    }
}
