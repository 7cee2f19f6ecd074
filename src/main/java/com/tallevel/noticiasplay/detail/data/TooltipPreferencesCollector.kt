/*
 * Maps each Preferences snapshot to the SHOW_DETAIL_TOOLTIP flag and passes it on.
 */
package com.tallevel.noticiasplay.detail.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

internal class TooltipPreferencesCollector(
    private val collector : FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    /**
     * An absent key, as in an empty snapshot, yields true.
     */
    override suspend fun emit( value : Preferences ) = collector.emit( value[ DetailRepositoryImpl.SHOW_DETAIL_TOOLTIP ] ?: true )
}
