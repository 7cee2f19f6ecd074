/*
 * Each value names one dialog of the custom alert screen, besides IDLE.
 */
package com.tallevel.noticiasplay.alerts.presentation.custom_alert

enum class CustomAlertDialogState {
    IDLE, SECTIONS, FROM_TIME_PICKER, UNTIL_TIME_PICKER, DURATION
}
