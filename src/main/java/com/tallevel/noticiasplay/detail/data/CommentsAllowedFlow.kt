/*
 * Wraps a preferences flow as a Boolean flow. Each collect subscribes to the source again through
 * CommentsAllowedCollector, emitting one Boolean per snapshot.
 */
package com.tallevel.noticiasplay.detail.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CommentsAllowedFlow(
    private val source: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(CommentsAllowedCollector(collector))
    }
}
