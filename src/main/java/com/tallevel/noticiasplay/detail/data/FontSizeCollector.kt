/*
 * Maps each preferences snapshot to the stored font size and forwards it downstream.
 */
package com.tallevel.noticiasplay.detail.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

internal class FontSizeCollector(
    private val collector: FlowCollector<Float>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Falls back to 16.0f when no size has been saved.
        val fontSize = value[DetailRepositoryImpl.fontSizePreferenceKey] ?: 16.0f
        collector.emit(fontSize)
    }
}
