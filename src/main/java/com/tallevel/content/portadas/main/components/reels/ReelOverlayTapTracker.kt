/*
 * Watches pointer events over the reel to cancel or restart the delayed overlay hide. The pending
 * job sits in a shared ref so each event sees the previous one, and hides launch in the caller's
 * scope.
 */
package com.tallevel.content.portadas.main.components.reels

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

@Suppress("FunctionName")
internal suspend fun AwaitPointerEventScope.trackOverlayTaps(
    hideOverlayJob: Ref.ObjectRef<Job?>,
    coroutineScope: CoroutineScope,
    userIsInteracting: MutableState<Boolean>,
    showOverlay: MutableState<Boolean>,
) {
    // Runs until the pointer-input coroutine is cancelled.
    while (true) {
        // The Initial pass sees events before children and consumes none of them.
        val event = awaitPointerEvent(PointerEventPass.Initial)
        val job = hideOverlayJob.element
        // A press while a hide is pending cancels it; any other event schedules a new hide.
        if (event.changes.any { it.pressed } && job != null) {
            job.cancel()
            hideOverlayJob.element = null
        } else {
            job?.cancel()
            hideOverlayJob.element = coroutineScope.launch {
                reelOverlayAutoHideOnTap(
                    userIsInteracting = userIsInteracting,
                    showOverlay = showOverlay,
                )
            }
        }
    }
}
