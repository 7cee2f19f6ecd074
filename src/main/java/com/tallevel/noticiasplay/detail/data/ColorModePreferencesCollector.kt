/*
 * Turns each DataStore Preferences snapshot into a ColorMode and passes it on to the wrapped
 * collector.
 */
package com.tallevel.noticiasplay.detail.data

import androidx.datastore.preferences.core.Preferences

import com.tallevel.content.detail.dark_mode_selector.ColorMode

import kotlinx.coroutines.flow.FlowCollector

internal class ColorModePreferencesCollector(
    private val collector : FlowCollector<ColorMode>
) : FlowCollector<Preferences> {
    /**
     * A missing key falls back to SYSTEM's name; a stored string that matches no constant makes
     * enumValueOf throw IllegalArgumentException.
     */
    override suspend fun emit( value : Preferences ) =
        collector.emit( enumValueOf<ColorMode>( value[ DetailRepositoryImpl.colorModePreferenceKey ] ?: ColorMode.SYSTEM.name ) )
}
