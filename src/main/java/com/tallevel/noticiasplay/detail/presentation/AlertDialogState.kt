package com.tallevel.noticiasplay.detail.presentation

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

internal class AlertDialogState {

    /**
     * Used to determine whether to show or dismiss the dialog.
     * */
    var visible: Boolean by mutableStateOf(false)

    /**
     * Set by show(); calling onAction before any show() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var continuation: CancellableContinuation<AlertDialogResult>

    /**
     * Method that should be called by the user action. Ex: when the user click on a positive or
     * negative button.
     *
     * @param[result] The user action.
     * */
    fun onAction(result: AlertDialogResult) {
        // Hidden before resuming, so the dialog is already hidden when show() returns.
        visible = false
        // A second onAction without a new show() resumes an already resumed continuation, which
        // throws IllegalStateException.
        continuation.resume(result, onCancellation = null)
    }

    /**
     * Shows the dialog and waits for the user action. Depending on the action, the value
     * emitted is different.
     *
     * @return [AlertDialogResult] Emitted value corresponding to the action.
     * */
    suspend fun show(): AlertDialogResult = suspendCancellableCoroutine { cont ->
        continuation = cont
        visible = true
    }
}
