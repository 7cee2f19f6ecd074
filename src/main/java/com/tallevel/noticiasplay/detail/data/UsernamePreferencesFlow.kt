/*
 * Adapts a Preferences flow into a flow of nullable usernames; each collect starts its own
 * upstream collection through UsernamePreferencesCollector.
 */
package com.tallevel.noticiasplay.detail.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class UsernamePreferencesFlow(
    private val upstream : Flow<Preferences>
) : Flow<String?> {
    override suspend fun collect( collector : FlowCollector<String?> ) =
        upstream.collect( UsernamePreferencesCollector( collector ) )
}
