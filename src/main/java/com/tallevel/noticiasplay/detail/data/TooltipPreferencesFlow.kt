/*
 * Exposes a Preferences flow as a Boolean flow, with each snapshot translated by
 * TooltipPreferencesCollector, so the tooltip flag reads true when it is unset.
 */
package com.tallevel.noticiasplay.detail.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class TooltipPreferencesFlow(
    private val upstream : Flow<Preferences>
) : Flow<Boolean> {
    override suspend fun collect( collector : FlowCollector<Boolean> ) =
        upstream.collect( TooltipPreferencesCollector( collector ) )
}
