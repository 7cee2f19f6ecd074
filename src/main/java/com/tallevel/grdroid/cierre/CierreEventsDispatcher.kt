/*
 * Process-wide bus with no replay or buffer, so an event emitted while nothing is collecting is
 * lost.
 */
package com.tallevel.grdroid.cierre

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

object CierreEventsDispatcher {
    private val _events = MutableSharedFlow<CierreEvents>()
    val events: Flow<CierreEvents> = _events

    suspend fun dispatchEvent(event: CierreEvents) {
        // Errors are ignored, but cancellation is rethrown.
        runCatching { _events.emit(event) }.onFailure { if (it is CancellationException) throw it }
    }
}
