/*
 * One-off events; its only case signals that a chosen time is incompatible.
 */
package com.tallevel.noticiasplay.alerts.presentation.alerts_configuration

sealed class AlertsEvent {
    data object TimeIncompatible : AlertsEvent()
}
