/*
 * Wraps a Preferences flow so that collecting it yields ColorMode values, each snapshot mapped by
 * ColorModePreferencesCollector.
 */
package com.tallevel.noticiasplay.detail.data

import androidx.datastore.preferences.core.Preferences

import com.tallevel.content.detail.dark_mode_selector.ColorMode

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class ColorModePreferencesFlow(
    private val upstream : Flow<Preferences>
) : Flow<ColorMode> {
    /**
     * Each collect call starts a fresh upstream collection with its own wrapper.
     */
    override suspend fun collect( collector : FlowCollector<ColorMode> ) =
        upstream.collect( ColorModePreferencesCollector( collector ) )
}
