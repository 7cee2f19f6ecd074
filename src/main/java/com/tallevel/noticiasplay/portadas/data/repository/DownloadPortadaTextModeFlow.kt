/*
 * Exposes a preferences flow as a flow of text-mode booleans by mapping each upstream value
 * through DownloadPortadaTextModeCollector.
 */
package com.tallevel.noticiasplay.portadas.data.repository

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DownloadPortadaTextModeFlow(
    private val upstream: Flow<Preferences>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each call to collect starts its own collection of the upstream flow.
        upstream.collect(DownloadPortadaTextModeCollector(collector))
    }
}
