package com.tallevel.noticiasplay.detail.presentation

/**
 * Used by [AlertDialogState.onAction].
 *
 * [Positive] must be returned when clicking a positive action, like "OK", "Done", "Confirm".
 * [Negative] must be returned when clicking a negative action, like "Cancel".
 * */
enum class AlertDialogResult {
    /**
     * Whichever value onAction receives is what the suspended show() call returns.
     */
    Positive,
    Negative
}
