package com.tallevel.noticiasplay.activities

import com.tallevel.grdroid.cierre.CierreEvents
import com.tallevel.grdroid.cierre.CierreEventsDispatcher
import com.tallevel.grdroid.log.Log

/**
 * Observador de los eventos de cierre.
 *
 * @property activity La actividad que alberga a la pantalla.
 */
class CierreEventsObserver(private val activity: MainActivity) {
    /**
     * Observa los eventos de cierre.
     */
    suspend fun observe() {
        // collect suspends until the flow ends or the calling coroutine is cancelled, so launch
        // this in a dedicated scope.
        CierreEventsDispatcher
            .events
            .collect { events ->
                Log.d(TAG, "Se recibe evento $events")
                when (events) {
                    // If no dialog is showing, the reference is null and the event is only logged.
                    CierreEvents.MustCloseDialog -> activity.mSubTrialDialog?.dismiss()
                }
            }
    }

    companion object {
        private const val TAG: String = "MainActivity"
    }
}
