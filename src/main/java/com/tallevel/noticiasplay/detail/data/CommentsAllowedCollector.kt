/*
 * Adapts a stream of preferences snapshots into a Boolean stream telling whether comments are
 * allowed.
 */
package com.tallevel.noticiasplay.detail.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

internal class CommentsAllowedCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key counts as false rather than null.
        val isAllowed = value[DetailRepositoryImpl.commentsAllowedPreferenceKey] == true
        collector.emit(isAllowed)
    }
}
