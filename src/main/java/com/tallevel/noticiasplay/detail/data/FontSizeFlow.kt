/*
 * Exposes a preferences flow as a Float font-size flow. Every collect subscribes to the source
 * again via FontSizeCollector.
 */
package com.tallevel.noticiasplay.detail.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FontSizeFlow(
    private val source: Flow<Preferences>,
) : Flow<Float> {
    override suspend fun collect(collector: FlowCollector<Float>) {
        source.collect(FontSizeCollector(collector))
    }
}
