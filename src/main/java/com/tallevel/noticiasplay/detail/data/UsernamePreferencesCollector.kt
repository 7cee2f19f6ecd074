/*
 * Passes on the saved comments username taken from each Preferences snapshot.
 */
package com.tallevel.noticiasplay.detail.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

internal class UsernamePreferencesCollector(
    private val collector : FlowCollector<String?>
) : FlowCollector<Preferences> {
    /**
     * No default applies here: a missing key emits null, which downstream code must handle.
     */
    override suspend fun emit( value : Preferences ) = collector.emit( value[ DetailRepositoryImpl.commentsSavedUsername ] )
}
