/*
 * Stores the current wall-clock time in milliseconds into a shared MutableLongState when the
 * pause-or-dispose callback runs, then writes that time to the debug log.
 */
package com.tallevel.content.portadas.main.cover.screens

import android.util.Log
import androidx.compose.runtime.MutableLongState
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

private class PauseLogEffectResult(
    private val scope: LifecycleResumePauseEffectScope,
    private val timeWhenPausedDelegate: MutableLongState,
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        val lifecycleOwner = scope as LifecycleOwner
        // The caller owns this state and can read the recorded pause time.
        timeWhenPausedDelegate.longValue = System.currentTimeMillis()

        Log.d("SectionPageRoot", "Se pausa. Tiempo actual = ${timeWhenPausedDelegate.longValue}")
    }
}
