/*
 * Three outcomes the custom alert flow can report, none carrying data.
 */
package com.tallevel.noticiasplay.alerts.presentation.custom_alert

sealed class CustomAlertEvent {
    data object NoWords : CustomAlertEvent()
    data object TimeIncompatible : CustomAlertEvent()
    data object AlertSaved : CustomAlertEvent()
}
